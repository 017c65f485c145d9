/*
 * Shows stored scan results as a searchable vertical list of app cards, and offers floating-menu
 * actions to start a full scan, scan selected apps, or follow a running scan. When no cards are
 * cached, PrepareList reads every stored result, restarts checking for results still marked
 * Running, builds one card per result, and caches the list in ContainerFragment.AppItems so later
 * views skip the database read. A full scan is gated by the "scan_onWifi" preference, the
 * connected network type and wifiSecurityCheck on the current access point. The open, openWifiNote
 * and openAll dialogs confirm or block it. The "scan_running" preference count decides both
 * whether a scan may start and which menu buttons are shown.
 */
package co.selviza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.adapter.CardListCustomAdapter;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.models.AppItemCancel;
import co.selviza.android.models.Globals;
import co.selviza.android.services.ScanCheckService;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards come from the AppResults database rows, are shown through CardListCustomAdapter, and are
 * filtered by the search box; several fields are written by the background PrepareList task and
 * read afterwards on the UI thread.
 */
public class AppDetailsListFragment extends Fragment {

    ListView listView;
    EditText inputSearch;
    /**
     * Static, so the last created view's menu is the one every listener and dialog callback in any
     * instance closes.
     */
    public static FloatingActionMenu menu;
    FloatingActionButton scanProgress, scanAppApps, scanSelected;
    ImageView toGridImage;
    ProgressDialog pd;
    /**
     * Assigned in onCreateView; checkForLaunchIntent depends on it being set first.
     */
    private PackageManager packageManager = null;
    AppResults appR = null;
    /**
     * Filled on the background thread by PrepareList, then walked by setRunningUI and setUI.
     */
    private List<AppResultsDb> appResults = null;
    /**
     * Shared loop index for setRunningUI and setUI; each method resets it to 0 before looping, so
     * the two must not run at the same time.
     */
    int i = 0;
    CardListCustomAdapter cardAdapter;
    RecyclerViewMaterialAdapter adapter;
    /**
     * Kept across onCreateView calls on the same instance; when it already holds cards it is shown
     * directly without a reload.
     */
    List<AppItemCancel> AppItems;

    RecyclerView recyclerView;
    /**
     * Recomputed on each scroll event from the layout manager; the three values together detect
     * whether the last row is on screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * Starts true and is set false the first time the end of the list is reached; nothing shown
     * here sets it back.
     */
    private boolean loading = true;

    /**
     * Becomes true once the user confirms the mobile-data dialog in open, so later presses of the
     * full-scan button on this instance skip that dialog.
     */
    boolean isOnMobData = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Records "grid" as the current fragment status even though this view shows the list.
        Globals.fragmentStatus="grid";
        final View view = inflater.inflate(R.layout.appdetails_list_fragment, null);

        // Reports this screen to the analytics tracker once per view creation.
        Selviza.tracker().setScreenName("scan-result-list");
        Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());


        toGridImage = (ImageView) view.findViewById(R.id.togrid_image);

        toGridImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "grid" as the history layout preference before switching, so the grid
                // view is the one remembered.
                SelvizaPreferences.saveSharedPreferences(getActivity(),"historyLpref", "grid");
                // Page 8 of the container is the page this button switches to.
                MainActivity.containerFragment.gotoPage(8);
            }
        });


        packageManager = getActivity().getPackageManager();

        // Database helper used by PrepareList to read all stored results.
        appR = new AppResults(getActivity());

        MainActivity.transfer=1;

        // Only the first creation on this instance allocates the list, so cards built earlier
        // survive view recreation.
        if (AppItems == null){
            AppItems = new ArrayList<>();
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        inputSearch = (EditText) view.findViewById(R.id.list_search);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The touch listener intercepts nothing and handles nothing, so touches pass through to
        // the rows unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // tracks the scroll position and notes when the last item is reached
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 6 rows visible, first visible position 14 and 20 items total, 6 +
                // 14 = 20 reaches the total, so the end of the list counts as reached.
                visibleItemCount = llm.getChildCount();
                totalItemCount = llm.getItemCount();
                pastVisiblesItems = llm.findFirstVisibleItemPosition();

                Log.e("hi krezcheck","hi i am in onscrolllist"+String.valueOf(totalItemCount));
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        Log.v("...", "Last Item Wow !");
                    }
                }
            }
        });

        // Three sources in order: a non-empty list on this instance is used as is; otherwise the
        // container's cached list is reused; only if that is null too is the database read in the
        // background.
        if (AppItems!=null & AppItems.size() ==0){
            if (ContainerFragment.AppItems != null){
                // Shares the container's list object rather than copying it, so both hold the same
                // cards.
                AppItems = ContainerFragment.AppItems;
                cardAdapter  = new CardListCustomAdapter(getActivity(), AppItems);
                // The material wrapper is built and kept, but the plain card adapter is the one
                // attached to the view.
                adapter = new RecyclerViewMaterialAdapter(cardAdapter);
                recyclerView.setAdapter(cardAdapter);

                cardAdapter.notifyDataSetChanged();

            }else {
                // Runs PrepareList, which shows a progress dialog and attaches the adapter when
                // done; until then the list has no adapter.
                new PrepareList().execute();
            }
        }else {
            cardAdapter  = new CardListCustomAdapter(getActivity(), AppItems);
            adapter = new RecyclerViewMaterialAdapter(cardAdapter);
            recyclerView.setAdapter(cardAdapter);

            cardAdapter.notifyDataSetChanged();
        }

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                cardAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        menu = (FloatingActionMenu) view.findViewById(R.id.list_menu);

        // Tapping outside the expanded menu closes it.
        menu.setClosedOnTouchOutside(true);
        scanAppApps = (FloatingActionButton)view.findViewById(R.id.scanAllApps);

        scanAppApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Localytics.tagEvent("Scan all apps hit from Scan Result-list");

                // The WiFi-only path runs when the preference is set and not "false"; an absent
                // value or "false" takes the mobile-data path below.
                if(SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi") != null && !SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("false")) {
                    // Inside the WiFi-only path, only the exact value "true" leads to any action.
                    if (SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi") != null && SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("true")) {
                        //check user network
                        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (mWifi != null && mWifi.isConnected()) {
                            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                            // The BSSID of the connected access point is matched against the
                            // latest scan results to judge whether it is open or secured.
                            final String bssid = wifiManager.getConnectionInfo().getBSSID();
                            int wifiState = wifiSecurityCheck(bssid, wifiManager);


                            // 0 means open WiFi and asks for confirmation first. 1 means secured
                            // and -1 means the connected network was not found in the scan
                            // results; both go straight to the scan.
                                if (wifiState == 0) {
                                    openWifiNote(v);
                                } else {
                                    final String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                                    // "scan_running" holds the number of scans in progress. A full
                                    // scan starts only when the value is absent or "0". Any other
                                    // count shows the openAll dialog.
                                    if (scanCount == null || Integer.parseInt(scanCount) == 0) {
                                        // The spinner is stored in a static field on MainActivity
                                        // rather than here, and cannot be cancelled by the user.
                                        MainActivity.ScanProgress = new ProgressDialog(getActivity());
                                        MainActivity.ScanProgress.setCancelable(false);
                                        MainActivity.ScanProgress.setMessage("Fetching Apps");
                                        MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                        MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        MainActivity.ScanProgress.show();
                                        Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
                                        menu.close(false);
                                        // The container reference is cleared and this activity
                                        // finished before MainScanActivity starts, so a new
                                        // container is built when the main screen is shown again.
                                        MainActivity.containerFragment = null;
                                        getActivity().finish();
                                        startActivity(scanActivity);
                                    } else {
                                        openAll(v);
                                    }
                                }

                        } else {
                            // WiFi-only mode without a WiFi connection offers the system WiFi
                            // settings screen; the action string contains "WIFI", which picks the
                            // WiFi-only message in open.
                            open(v, Settings.ACTION_WIFI_SETTINGS);
                        }
                    }
                }else{

                    // This path allows WiFi or mobile data, with WiFi checked first.
                    Log.i("For mobile data", "yes");

                    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // A connected WiFi network is preferred over mobile data and gets the same
                    // open-network check as the WiFi-only path.
                    if (mWifi != null && mWifi.isConnected()) {
                        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                        final String bssid = wifiManager.getConnectionInfo().getBSSID();
                        int wifiState = wifiSecurityCheck(bssid, wifiManager);


                            if (wifiState == 0) {
                                openWifiNote(v);
                            } else {
                                final String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                                Log.d("#############CHECKING SCAN COUNT", scanCount);
                                if (scanCount == null || Integer.parseInt(scanCount) == 0) {
                                    MainActivity.ScanProgress = new ProgressDialog(getActivity());
                                    MainActivity.ScanProgress.setCancelable(false);
                                    MainActivity.ScanProgress.setMessage("Fetching Apps");
                                    MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                    MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    MainActivity.ScanProgress.show();
                                    Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
                                    menu.close(false);
                                    MainActivity.containerFragment = null;
                                    getActivity().finish();
                                    startActivity(scanActivity);
                                } else {
                                    openAll(v);
                                }
                            }

                    } else if (mobData != null && mobData.isConnected()) {

                        // The dialog is asynchronous, so on the first press isOnMobData is still
                        // false at the check that follows; the scan then starts from the dialog's
                        // confirm button instead.
                        if (!isOnMobData) {
                            open(v, "MobileDataNoWifi");
                        }
                        // Runs only on later presses after an earlier confirmation set the flag.
                        if (isOnMobData) {
                            final String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                            if (scanCount == null || Integer.parseInt(scanCount) == 0) {
                                MainActivity.ScanProgress = new ProgressDialog(getActivity());
                                MainActivity.ScanProgress.setCancelable(false);
                                MainActivity.ScanProgress.setMessage("Fetching Apps");
                                MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                MainActivity.ScanProgress.show();
                                Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
                                menu.close(false);
                                MainActivity.containerFragment = null;
                                getActivity().finish();
                                startActivity(scanActivity);
                            } else {

                                // A running scan shows the "try again later" dialog.
                                openAll(v);

                            }
                        }

                    } else {
                        // With neither network connected, the dialog offers the general system
                        // settings screen.
                        open(v, Settings.ACTION_SETTINGS);
                    }
                }
            }
        });

        scanSelected = (FloatingActionButton)view.findViewById(R.id.scanSelected);

        scanSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Localytics.tagEvent("Scan selected apps hit from Scan Result-list");

                // Opens the app-selection screen; unlike the full scan, no network check or
                // running-scan check happens here.
                Intent selectedScan = new Intent(getActivity(), SelectedScanAppActivity.class);
                startActivity(selectedScan);
                menu.close(false);
                getActivity().finish();
                MainActivity.containerFragment=null;
            }
        });

        scanProgress = (FloatingActionButton)view.findViewById(R.id.scanProgress);

        scanProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Localytics.tagEvent("Scan progress hit from Scan Result-list");

                // The stored count must be a numeric string here; parseInt throws on an absent or
                // non-numeric value.
                String scanStr = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                int scans = Integer.parseInt(scanStr);
                // A positive count means scans are still running, so the scan screen opens in
                // running mode through the "scan_running" extra.
                if(scans > 0) {
                    Intent intent = new Intent(getActivity(), MainScanActivity.class);
                    intent.putExtra("scan_running", true);
                    startActivity(intent);
                    MainActivity.containerFragment=null;
                    menu.close(false);
                }
                else{
                    // When the count has dropped to zero, the progress button is swapped back for
                    // the two scan-start buttons on the live menu.
                    Toast.makeText(getActivity(), "All scans are finished", Toast.LENGTH_LONG).show();
                    menu.removeMenuButton(scanProgress);
                    menu.addMenuButton(scanAppApps);
                    menu.addMenuButton(scanSelected);
                }

            }
        });

        // Chooses the starting menu: with a scan running only the progress button stays, otherwise
        // only the two scan-start buttons stay.
        String scanStr = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");

        int scans = Integer.parseInt(scanStr);
        if(scans > 0){
            menu.removeMenuButton(scanSelected);
            menu.removeMenuButton(scanAppApps);
        }else{
            menu.removeMenuButton(scanProgress);
        }

        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Keeps packages that have a launch intent and whose names contain neither "com.google" nor
     * "com.android"; a package that throws during the lookup is logged and left out.
     */
    private List<PackageInfo> checkForLaunchIntent(List<PackageInfo> list) {
        ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();
        for (PackageInfo info : list) {
            try {

                if (packageManager.getLaunchIntentForPackage(info.packageName) != null && !info.packageName.contains("com.google") && !info.packageName.contains("com.android")){
                    applist.add(info);
                }
            }
            catch(Exception e){

                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * Returns the installed app's label, or "???" when the package is not installed and the lookup
     * throws NameNotFoundException.
     */
    public String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();    // for accessing app information
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "???");
    }

    /**
     * Returns the app's icon, or null when the package is not installed; callers store the result
     * as is.
     */
    public Drawable getAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();    // for accessing app information
        Drawable drawable = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Log.e("package Name",packageName);
            drawable = applicationInfo.loadIcon(packageManager);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return drawable;
    }

    /**
     * Loads the stored results off the UI thread and builds the cards; the adapter is attached
     * only in onPostExecute, on the UI thread.
     */
    class PrepareList extends AsyncTask< String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the list stays blocked until loading finishes.
            pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("Loading results");
            pd.setTitle("");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Reads every stored result; setRunningUI and setUI both walk this list.
            appResults = appR.getAllFromDb();

            i=0;

            // Service checks for running scans start before the cards are built, from this
            // background thread.
            setRunningUI();

            i=0;

            setUI();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Caches the built list in the container so the next creation reuses it without
            // another database read, then attaches a fresh adapter.
            if (AppItems!=null) {

                ContainerFragment.AppItems = AppItems;
                cardAdapter = new CardListCustomAdapter(getActivity(), AppItems);
                adapter = new RecyclerViewMaterialAdapter(cardAdapter);
                recyclerView.setAdapter(cardAdapter);
                cardAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * For each result whose score is exactly "Running", starts ScanCheckService with the app id
     * and scan id as extras; other results are skipped.
     */
    void setRunningUI(){
        Log.i("Value of i in running UI", String.valueOf(i));
        i=0;
        while(i<appResults.size()){

            if (appResults.get(i).getScore().equals("Running")) {

                Intent scanCheckIntent = new Intent(getActivity(), ScanCheckService.class);
                scanCheckIntent.putExtra("Appname",appResults.get(i).getApp_id());
                scanCheckIntent.putExtra("scan_id",appResults.get(i).getScan_id());
                getActivity().startService(scanCheckIntent);
            }
            i++;
        }
    }

    /**
     * Appends one card per stored result to AppItems, so a repeated run on a non-empty list adds
     * duplicates.
     */
    void setUI(){
        i=0;
        while(i < appResults.size()) {
            Log.e("SetUI", "SetUI");
            AppItemCancel app = new AppItemCancel();
            // Status words map to one-character codes: "Uploading" to "u", "Running" to "r", an
            // empty score to "q", "Unsupported" to "!"; any other score is stored unchanged.
            if (appResults.get(i).getScore().equals("Uploading")){
                app.setAppScore("u");
            }

            else if (appResults.get(i).getScore().equals("Running")){
                app.setAppScore("r");
            }

            else if(appResults.get(i).getScore().equals("")){
                app.setAppScore("q");
            }

            else if(appResults.get(i).getScore().equals("Unsupported")){
                app.setAppScore("!");
            }
            else{app.setAppScore(appResults.get(i).getScore());}

            app.setAppId(appResults.get(i).getApp_id());
            // Label and icon come from the installed package named by the app id, giving "???" and
            // a null icon for apps no longer installed.
            app.setAppName(getAppName(getActivity(), appResults.get(i).getApp_id()));
            app.setAppIcon(getAppIcon(getActivity(), appResults.get(i).getApp_id()));

            AppItems.add(app);
            i++;
        }
    }

    /**
     * The action string picks both the message and the confirm behaviour: text containing "WIFI"
     * gives the WiFi-only message, "MobileDataNoWifi" gives the mobile-data confirmation, and
     * anything else the no-connection message.
     */
    public void open(View view, String action) {
        Log.i("In open", "open");
        Log.i("In open", action);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        if(action.contains("WIFI")) {
            alertDialogBuilder.setMessage("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you");
        }else if(action.contains("MobileDataNoWifi")) {
            alertDialogBuilder.setMessage("Are you sure you want to continue using Mobile Data?");
        }else{
            alertDialogBuilder.setMessage("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data");

        }
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming mobile data records the choice and starts the full scan
                        // directly, unless the stored count shows a scan already running.
                        if (action.contains("MobileDataNoWifi")) {

                            isOnMobData = true;
                            final String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                            // An absent count is treated like zero and lets the scan start.
                            if (scanCount != null && Integer.parseInt(scanCount) != 0) { openAll(view); return; }

                            MainActivity.ScanProgress = new ProgressDialog(getActivity());
                            MainActivity.ScanProgress.setCancelable(false);
                            MainActivity.ScanProgress.setMessage("Fetching Apps");
                            MainActivity.ScanProgress.setTitle("Selviza Scanner");
                            MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            MainActivity.ScanProgress.show();
                            Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
                            menu.close(false);
                            MainActivity.containerFragment = null;
                            getActivity().finish();
                            startActivity(scanActivity);
                        }else {

                            // For the settings cases, the action string is used as the intent
                            // action, opening that system settings screen.
                            startActivity(new Intent(action));
                        }
                    }
                });
        // Declining closes the dialog and starts nothing.
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Informational only: the single button closes the dialog without starting anything.
     */
    public void openAll(View view) {
        Log.i("In open", "open");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Shown when a scan is already running.
        alertDialogBuilder.setMessage("You can submit more apps for scanning once current scan job is finished. Please try again later.");
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void openWifiNote(View view) {
        Log.i("In open", "open wifi note");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Shown when wifiSecurityCheck returns 0 for the connected access point.
        alertDialogBuilder.setMessage("Your device is connected to open WiFi, are you sure you want to continue?");
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Accepting the open-WiFi warning starts the scan unless one is running.
                        final String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                        // An absent count counts as no running scan.
                        if (scanCount != null && Integer.parseInt(scanCount) != 0) { openAll(view); return; }
                        MainActivity.ScanProgress = new ProgressDialog(getActivity());
                        MainActivity.ScanProgress.setCancelable(false);
                        MainActivity.ScanProgress.setMessage("Fetching Apps");
                        MainActivity.ScanProgress.setTitle("Selviza Scanner");
                        MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        MainActivity.ScanProgress.show();
                        Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
                        menu.close(false);
                        MainActivity.containerFragment = null;
                        getActivity().finish();
                        startActivity(scanActivity);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // returns 1 for a secured network, 0 for an open one, -1 if the network is not in the scan results
    private int wifiSecurityCheck(String bssid, WifiManager wifiManager){
        List<ScanResult> wifiList;
        ScanResult scanResult = null;
        // Uses the device's latest stored scan results; no new scan is requested here.
        wifiList = wifiManager.getScanResults();
        int result = 1;
        for(int i = 0; i < wifiList.size(); i++){
            // Matching on BSSID picks the access point the device is connected to, and the first
            // match ends the loop. If the scan list is empty or lacks that BSSID, scanResult stays null
            // and the result is -1.
            if (wifiList.get(i).BSSID.equals(bssid)){
                Log.d("hi logchek", "########################");
                Log.d("hi logcheck", wifiList.get(i).BSSID+"====="+bssid);
                Log.d("hi logchek", "########################");
                scanResult = wifiList.get(i);
                break;
            }
        }
        if(scanResult != null) {
            // A capabilities string of exactly five characters containing "ESS", such as "[ESS]",
            // lists no encryption, so the result drops from 1 to 0; a string such as
            // "[WPA2-PSK-CCMP][ESS]" is longer, so it stays 1.
            if(scanResult.capabilities.contains("ESS") && scanResult.capabilities.length() == 5){
                result--;
            }
        }
        else{
            result = -1;
        }
        return result;
    }

    @Override
    public void onResume() {
        // Each resume opens an analytics session, tags this screen and uploads the queued events.
        super.onResume();
        Localytics.openSession();
        Localytics.tagScreen("ScanResultsListFragment");
        Localytics.upload();
    }
}
