/*
 * Lets the user tick installed apps and passes their package names to MainScanActivity in the
 * "selectedApps" extra. onCreate sets up the screen, then starts LoadApplications, which fills
 * AppItemsSelect in the background and binds it to the grid through ScanSelectedGridCustomAdapter
 * when done. The scan button's listener weighs the "scan_onWifi" preference, the current Wi-Fi or
 * mobile connection, wifiSecurityCheck's verdict and the "scan_running" preference. Depending on
 * these, it launches the scan or shows one of the open, openAll, openWifiNote or openSelectApp
 * dialogs. The checked state is read from AppItemsSelect only at click time, so items still
 * loading are not yet part of the choice.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.adapter.ScanSelectedGridCustomAdapter;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.models.AppItemSelect;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedScanAppActivity extends Activity {

    private PackageManager packageManager = null;
    /**
     * Filled from the checked items just before a launch. Nothing removes entries from it, so over
     * the activity's life it only grows.
     */
    private ArrayList<String> selectList = new ArrayList<String>();
    /**
     * Becomes true when the user answers yes in the "MobileDataNoWifi" dialog. Once true, later
     * clicks on mobile data skip that dialog and go straight to the scan checks.
     */
    boolean isOnMobData = false;
    /**
     * Static, so it holds the view of whichever instance last ran initView, until it is destroyed.
     */
    public static TextView totalSelect = null;
    /**
     * Set to the newest instance in onCreate and cleared when that instance is destroyed.
     */
    public static Activity selectedScanAppActivity;
    TextView Title;

    /**
     * Written by LoadApplications on a background thread and read on the UI thread by the adapter
     * and the click listener.
     */
    List<AppItemSelect> AppItemsSelect = null;

    ScanSelectedGridCustomAdapter gridAdapter = null;
    GridView gv;
    FloatingActionButton scanAppApps, selectedScan, scanAllApps, scanHistory;
    FloatingActionMenu menu;
    /**
     * Kept in a field so onDestroy can cancel the load.
     */
    LoadApplications apptask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_scanapp_layout);

        // Sent on every onCreate, so a recreated screen, for example after rotation, is counted
        // again.
        Selviza.tracker().setScreenName("ScanSelectedActivity");
        Selviza.tracker().send(
                new HitBuilders.ScreenViewBuilder().build()
        );
        selectedScanAppActivity = this;
        Title = (TextView) findViewById(R.id.txt_title_4);
        Typeface face = Typeface.createFromAsset(this.getAssets(), "vanera.otf");
        Title.setTypeface(face);

        // Must run before the task starts, because it sets packageManager and creates
        // AppItemsSelect, and doInBackground uses both.
        initView();

        apptask = new LoadApplications();
        // Runs on the shared thread pool rather than the default serial executor, so other
        // AsyncTasks cannot hold up the app list.
        apptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views, resets the counter text and wires the scan button, whose listener holds all
     * of the launch decision logic.
     */
    public void initView() {
        gv = (GridView) findViewById(R.id.grid_view);
        totalSelect = (TextView) findViewById(R.id.total_select);
        totalSelect.setText("No app selected");
        packageManager = getPackageManager();
        // Keeps an existing list, so a repeated call does not drop items already loaded into it.
        if (AppItemsSelect == null) {
            AppItemsSelect = new ArrayList<AppItemSelect>();
        }

        // The view with id scanAllApps is stored in scanAppApps, and its click is the only way to
        // start a scan from this screen.
        scanAppApps = (FloatingActionButton) findViewById(R.id.scanAllApps);

        scanAppApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a "scan_onWifi" preference, or with it set to "false", mobile data may be used
                if (SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_onWifi") != null
                        && !SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_onWifi").equals("false")) {
                    // These inner tests only pass for exactly "true". Any other value that is not
                    // "false", such as "yes", passes the outer test but fails here, so the click
                    // then does nothing.
                    if (SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_onWifi") != null) {
                        if (SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_onWifi").equals("true")) {

                            ConnectivityManager connManager = (ConnectivityManager) SelectedScanAppActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                            // getNetworkInfo can return null on devices without that network type,
                            // hence the null check before isConnected.
                            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (mWifi != null && mWifi.isConnected()) {
                                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                                // This BSSID of the current connection is looked up among the last
                                // scan results by wifiSecurityCheck.
                                String bssid = wifiManager.getConnectionInfo().getBSSID();
                                int security = wifiSecurityCheck(bssid, wifiManager);
                                // -1 means the current BSSID was not in the last scan results
                                // (e.g. location off); like a secured network (1) it may scan.
                                if (security == 0) {
                                    // In Wi-Fi-only mode, an open network blocks the scan, and the
                                    // user only gets a note.
                                    openWifiNote(v);
                                } else {
                                    String scanRunning = SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_running");
                                    // "scan_running" must be absent or an integer string, because
                                    // parseInt throws on anything else. A non-zero value shows the
                                    // "try again later" dialog.
                                    if (scanRunning == null || Integer.parseInt(scanRunning) == 0) {
                                        // Collects the package ids of every checked grid item into
                                        // selectList.
                                        for (int i = 0; i < AppItemsSelect.size(); i++) {
                                            if (AppItemsSelect.get(i).isSelected()) {
                                                selectList.add(AppItemsSelect.get(i).getAppId());
                                            }
                                        }
                                        if (selectList.size() > 0) {
                                            // finish() drops this screen from the back stack, so
                                            // Back from the scan screen does not return here.
                                            finish();
                                            Intent scanIntent = new Intent(SelectedScanAppActivity.this,
                                                    co.selviza.android.activities.MainScanActivity.class);
                                            scanIntent.putStringArrayListExtra("selectedApps", selectList);
                                            startActivity(scanIntent);
                                        } else {
                                            // Nothing was checked, so the user is asked to pick at
                                            // least one app.
                                            openSelectApp(v);
                                        }

                                    } else {
                                        // A scan is already running; the dialog's OK closes this
                                        // screen.
                                        openAll(v);
                                    }
                                }
                            } else {
                                // Wi-Fi-only mode with no Wi-Fi connection; the action contains
                                // "WIFI", so open shows the Wi-Fi message and its yes button opens
                                // the Wi-Fi settings.
                                open(v, android.provider.Settings.ACTION_WIFI_SETTINGS);
                            }
                        }
                    }
                } else {
                    // Mobile data is allowed here, but a connected Wi-Fi is still used first;
                    // mobile data is only considered when Wi-Fi is not connected.
                    Log.i("For mobile data", "yes");
                    ConnectivityManager connManager = (ConnectivityManager) SelectedScanAppActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo mobData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (mWifi != null && mWifi.isConnected()) {
                        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                        String bssid = wifiManager.getConnectionInfo().getBSSID();
                        int security = wifiSecurityCheck(bssid, wifiManager);
                        // The open-network rule applies on Wi-Fi even when mobile data would be
                        // allowed.
                        if (security == 0) {
                            openWifiNote(v);
                        } else {
                            String scanRunning = SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_running");
                            if (scanRunning == null || Integer.parseInt(scanRunning) == 0) {
                                for (int i = 0; i < AppItemsSelect.size(); i++) {
                                    if (AppItemsSelect.get(i).isSelected()) {
                                        selectList.add(AppItemsSelect.get(i).getAppId());
                                    }
                                }
                                if (selectList.size() > 0) {
                                    finish();
                                    Intent scanIntent = new Intent(SelectedScanAppActivity.this,
                                            co.selviza.android.activities.MainScanActivity.class);
                                    scanIntent.putStringArrayListExtra("selectedApps", selectList);
                                    startActivity(scanIntent);
                                } else {
                                    openSelectApp(v);
                                }

                            } else {
                                openAll(v);
                            }
                        }
                    } else if (mobData != null && mobData.isConnected()) {
                        // On a first click over mobile data, only the confirmation dialog is
                        // shown. Its yes button collects the selection and starts the scan itself,
                        // without reading "scan_running".
                        if (!isOnMobData) {
                            open(v, "MobileDataNoWifi");
                        }
                        // show() does not block, so on a first click this is still false. Only a
                        // later click, after a yes that found no app selected, gets here.
                        if (isOnMobData) {
                            String scanRunning = SelvizaPreferences.getSharedPreferences(SelectedScanAppActivity.this.getApplicationContext(), "scan_running");
                            if (scanRunning == null || Integer.parseInt(scanRunning) == 0) {
                                for (int i = 0; i < AppItemsSelect.size(); i++) {
                                    if (AppItemsSelect.get(i).isSelected()) {
                                        selectList.add(AppItemsSelect.get(i).getAppId());
                                    }
                                }
                                if (selectList.size() > 0) {
                                    finish();
                                    Intent scanIntent = new Intent(SelectedScanAppActivity.this,
                                            co.selviza.android.activities.MainScanActivity.class);
                                    scanIntent.putStringArrayListExtra("selectedApps", selectList);
                                    startActivity(scanIntent);
                                } else {
                                    openSelectApp(v);
                                }

                            } else {
                                openAll(v);
                            }
                        }

                    } else {
                        // Neither Wi-Fi nor mobile data is connected. ACTION_SETTINGS contains
                        // neither "WIFI" nor the marker, so open shows the general Internet
                        // message.
                        open(v, android.provider.Settings.ACTION_SETTINGS);
                    }
                }
            }
        });
    }

    /**
     * Keeps packages that have a launcher intent, whose names contain none of the three excluded
     * prefixes, and whose APK is no larger than "max_app_size". Any exception for a package skips
     * only that package. A missing or non-numeric "max_app_size" makes the parse throw for every
     * package, which leaves the result empty.
     */
    private List<PackageInfo> checkForLaunchIntent(List<PackageInfo> list) {
        ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();
        for (PackageInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)
                        && !info.packageName.contains("com.google")
                        && !info.packageName.contains("com.android")
                        && !info.packageName.contains("co.selviza.android")) {

                    // File.length() returns 0 for a file that cannot be read, so such a package
                    // passes the size test.
                    File file = new File(info.applicationInfo.publicSourceDir);
                    long length = file.length();
                    // "max_app_size" is stored in megabytes
                    long fSize = Long.parseLong(SelvizaPreferences.getSharedPreferences
                            (getApplicationContext(), "max_app_size")) * 1000000;
                    // Example: "max_app_size" of "50" gives 50,000,000 bytes. An APK of exactly
                    // 50,000,000 bytes is kept, and one of 50,000,001 bytes is dropped.
                    if (length <= fSize) {
                        applist.add(info);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return applist;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground builds AppItemsSelect,
     * and onPostExecute binds the grid and dismisses the dialog.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {

            List<PackageInfo> appList;
            // This local list shadows the selectList field, so the field is not touched while
            // loading.
            ArrayList<String> selectList = new ArrayList<String>();
            // When started with "pendingApps_notif", only those packages are listed.
            // checkForIntent checks just for a launch intent and applies no size limit.
            if (SelectedScanAppActivity.this.getIntent().getStringArrayListExtra("pendingApps_notif") != null) {
                selectList = SelectedScanAppActivity.this.getIntent().getStringArrayListExtra("pendingApps_notif");
                appList = checkForIntent(selectList);
            } else {
                appList = checkForLaunchIntent(packageManager.getInstalledPackages
                        (PackageManager.GET_PERMISSIONS));
            }

            // The prefix filter is repeated here because the "pendingApps_notif" path does not
            // apply it.
            for (int index = 0; index < appList.size(); index++) {
                if (!appList.get(index).packageName.contains("com.google")
                        && !appList.get(index).packageName.contains("com.android")
                        && !appList.get(index).packageName.contains("co.selviza.android")) {

                    AppItemSelect item = new AppItemSelect();

                    item.setAppId(appList.get(index).packageName);
                    item.setAppName(getAppName(getApplication(), appList.get(index).packageName));
                    item.setAppIcon(getAppIcon(getApplication(), appList.get(index).packageName));
                    // The score is the position in appList, so filtered entries leave gaps. For
                    // example, if index 2 is filtered out, the scores are 0, 1, 3.
                    item.setAppScore(String.valueOf(index));
                    // Items are added off the UI thread, and the grid only sees them once
                    // onPostExecute builds the adapter.
                    AppItemsSelect.add(item);

                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is built only after all items exist, so the grid is filled in one step.
            gridAdapter = new ScanSelectedGridCustomAdapter(getApplication(),
                    AppItemsSelect);
            gv.setAdapter(gridAdapter);

            gridAdapter.notifyDataSetChanged();


            super.onPostExecute(result);
            progress.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed at the end of onPostExecute.
            progress = ProgressDialog.show(SelectedScanAppActivity.this, null, "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Returns the package's label, or "???" when the package cannot be found.
     */
    public String getAppName(Context context, String pkgName) {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "???");
    }

    /**
     * Returns the package's icon, or null when the package cannot be found.
     */
    public Drawable getAppIcon(Context context, String pkgName) {

        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo applicationInfo = null;
        Drawable appIcon = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            Log.e("package Name", pkgName);
            appIcon = applicationInfo.loadIcon(packageManager);

        } catch (final PackageManager.NameNotFoundException e) {
        }
        return appIcon;
    }

    /**
     * action is either a Settings action string used as the intent action, or the marker
     * "MobileDataNoWifi". The marker contains "Wifi", not "WIFI", and the match is case-sensitive,
     * so it misses the first test.
     */
    public void open(View view, final String action) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Settings.ACTION_WIFI_SETTINGS contains "WIFI" and gets the Wi-Fi-only message. The
        // marker gets the mobile-data question, and any other action gets the general Internet
        // message.
        if (action.contains("WIFI")) {

            alertDialogBuilder.setMessage("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you");
        } else if (action.contains("MobileDataNoWifi")) {
            alertDialogBuilder.setMessage("Are you sure you want to continue using Mobile Data?");
        } else {

            alertDialogBuilder.setMessage("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data");
        }

        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The marker's yes sets isOnMobData and then launches the scan the same way the
                // click path does. An empty selection shows a toast here instead of the
                // openSelectApp dialog.
                if (action.contains("MobileDataNoWifi")) {
                    isOnMobData = true;
                    for (int i = 0; i < AppItemsSelect.size(); i++) {
                        if (AppItemsSelect.get(i).isSelected()) {
                            selectList.add(AppItemsSelect.get(i).getAppId());
                        }
                    }
                    if (selectList.size() > 0) {
                        finish();
                        Intent scanIntent = new Intent(SelectedScanAppActivity.this,
                                co.selviza.android.activities.MainScanActivity.class);
                        scanIntent.putStringArrayListExtra("selectedApps", selectList);
                        startActivity(scanIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at list one app", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any other action is a Settings action, and yes opens that settings screen.
                    startActivity(new Intent(action));
                }
            }
        });

        // No only closes the dialog; nothing is changed.
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown while "scan_running" is non-zero. Its OK finishes this screen, so the selection is
     * dropped.
     */
    public void openAll(View view) {
        Log.i("In open", "open");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("You can submit more apps for scanning once current scan job is finished. Please try again later.");


        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Only informs the user; OK closes the dialog and the user stays on this screen.
     */
    public void openWifiNote(View view) {
        Log.i("In open", "open wifi note");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Youe device is connected to open wifi please disconnect or turn on mobile data for launching scan.");


        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Only informs the user; OK closes the dialog and keeps the current selection.
     */
    public void openSelectApp(View view) {
        Log.i("In open", "open select app");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Please select at least one application for scan.");


        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Returns -1 if the network is not in the scan results, 0 for an open network, 1 otherwise
    private int wifiSecurityCheck(String bssid, WifiManager wifiManager) {
        int returnvalue = 1;
        ScanResult scanResult = null;


        // Only the last scan results are searched. If the current network is not among them, the
        // result is -1.
        List<ScanResult> wifiList = wifiManager.getScanResults();
        for (int i = 0; i < wifiList.size(); i++) {
            // A null bssid equals no entry, which also leads to -1.
            if (wifiList.get(i).BSSID.equals(bssid)) {
                Log.d("hi logchek", "########################");
                Log.d("hi logcheck", wifiList.get(i).BSSID + "=====" + bssid);
                Log.d("hi logchek", "########################");
                scanResult = wifiList.get(i);
                break;
            }
        }
        if (scanResult != null) {
            // A capabilities string of five characters containing "ESS", such as "[ESS]", carries
            // no security flags and gives 0. "[WPA2-PSK-CCMP][ESS]" is longer, so the result stays
            // 1.
            if (scanResult.capabilities.contains("ESS") && scanResult.capabilities.length() == 5) {
                returnvalue = returnvalue - 1;
            }
        } else {
            returnvalue = -1;
        }
        return returnvalue;


    }

    /**
     * Turns package names into PackageInfo, keeping only those with a launch intent. A name that
     * fails the lookup is logged and skipped, so the result can be shorter than the input.
     */
    private List<PackageInfo> checkForIntent(ArrayList<String> list) {
        ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();
        for (String packageName : list) {
            Log.i("CHECK FOR INTENT", packageName);
            try {
                if (null != packageManager.getLaunchIntentForPackage(packageName)) {
                    Log.i("######", packageName);
                    applist.add(packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return applist;
    }


    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity, not to whatever screen is below this one in the
        // stack.
        Intent i = new Intent(this, MainActivity.class);
        finish();
        startActivity(i);

        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running then delivers nothing to this destroyed screen and its dialog.
        apptask.cancel(false);
        // With two instances, the first one's onDestroy finds the newer instance in the field and
        // leaves both statics alone.
        if (selectedScanAppActivity == this) {
            selectedScanAppActivity = null;
            totalSelect = null;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 19; WifiDetailsActivity cancels the same id when
        // it is destroyed.
        notificationManager.cancel(19);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A Localytics session is opened, the screen tagged and data uploaded on every resume, not
        // only on the first.
        Localytics.openSession();
        Localytics.tagScreen("ScanSelectedActivity");
        Localytics.upload();

    }
}
