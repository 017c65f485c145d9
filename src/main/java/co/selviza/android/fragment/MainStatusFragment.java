/*
 * Drives a dashboard screen. On view creation it averages stored per-app scan scores into a
 * two-digit score, shows an OS score and a pending-update count from shared preferences, and wires
 * cards, the score and a floating action menu to other screens. The main shared state is the
 * "scan_running" preference, a count that decides which menu buttons appear and whether a new scan
 * may start. Static fields on MainActivity (ScanProgress, containerFragment) are also shared: each
 * scan launch sets them before finishing the host activity. Starting a full scan passes through a
 * network gate built from the "scan_onWifi" preference, the connection type and wifiSecurityCheck,
 * which either launches at once or first shows a dialog from open, openWifiNote or openAll. Those
 * dialog confirmations repeat the same launch sequence as the direct path, so a change to that
 * sequence has to be made in every copy.
 */
package co.selviza.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.activities.WifiActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.models.Globals;
import co.selviza.android.view.GradientPopup;
import co.selviza.android.view.HelpPopup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment that is also a click and key listener. Nearly every view field is looked up
 * in onViewCreated, so the fields stay null until that callback has run.
 */
public class MainStatusFragment extends Fragment implements View.OnClickListener, View.OnKeyListener
{

    /**
     * Built from the Application in onViewCreated and read here only for the database-size log.
     */
    AppResults appResults;
    LinearLayout wifi_connections;
    LinearLayout scan_logs;
    LinearLayout pending_updates;
    CardView vulner_cardview;
    TextView selviza_score, most_vulner;
    TextView selviza_score_text;


    /**
     * Static, so one reference is shared by every instance and by outside code. Each scan launch
     * and navigation in this class closes it before leaving the screen.
     */
    public static FloatingActionMenu menu;
    FloatingActionButton scanAppApps;
    FloatingActionButton scanSelected;
    FloatingActionButton scanProgress;
    TextView not_scan_text,insecureWifi;

    /**
     * Becomes true once the user confirms a scan over mobile data in the open dialog. Later
     * scan-all taps on this same fragment instance then skip the mobile-data question.
     */
    boolean isOnMobData=false;

    GradientPopup gradientPopup;

    public ImageView ivDownArrow;

    /**
     * Assigned by animate and cancelled at the start of onViewCreated when present, so a rebuilt
     * view does not keep an old animation running.
     */
    private ObjectAnimator mProgressBarAnimator;

    /**
     * Per-app result rows, reloaded on every onViewCreated. Null until the first load.
     */
    private List<AppResultsDb> appResultsdb=null;

    /**
     * Built from the Activity context. Its getDbSize result decides whether the scan-results card
     * and the score may navigate at all.
     */
    AppResults appR=null;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restore.
     */
    public MainStatusFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.main_status_fragment, null);

        // The screen name is set before the hit is built, so this screen view and later hits carry
        // the name "dashboard".
        Selviza.tracker().setScreenName("dashboard");
        Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

        // The status text sends its taps to this fragment's own onClick.
        insecureWifi=(TextView)view.findViewById(R.id.scanStatus);
        insecureWifi.setOnClickListener(this);
        
        gradientPopup = new GradientPopup(getActivity());
        
        return view;
    }

    /**
     * Reads stored results and preferences, fills the score rings and pending-updates text, then
     * attaches every listener. It finishes by scheduling the one-time help popup, and calls the
     * superclass last.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {


        appResults=new AppResults(getActivity().getApplication());
        Globals.fragmentStatus="pre";

        // Stops any animation left from an earlier view before the progress bars are reset below.
        if (mProgressBarAnimator != null)
        {
            mProgressBarAnimator.cancel();
        }

        ProgressBar scoreProgress=(ProgressBar) view.findViewById(R.id.progressBarToday1);
        // The primary progress is pinned at 100, and the secondary progress set below carries the
        // actual score.
        scoreProgress.setProgress(100);
        selviza_score=(TextView) view.findViewById(R.id.selviza_score);


        appR=new AppResults(getActivity());
        appResultsdb=appR.getAllFromDb();

        int scoresum=0;
        int scoresize=0;

        for(int i=0;i<appResultsdb.size();i++)
        {
            // Skips rows whose score is empty or one of the status words Running, Uploading,
            // Queued or Unsupported. Every other score string must parse as an integer.
            if(!appResultsdb.get(i).getScore().equalsIgnoreCase("")&&!appResultsdb.get(i).getScore().equals("Running")&&!appResultsdb.get(i).getScore().equals("Uploading")&&!appResultsdb.get(i).getScore().equals("Queued")&&!appResultsdb.get(i).getScore().equals("Unsupported"))
            {
                scoresum=scoresum+Integer.parseInt(appResultsdb.get(i).getScore());
                scoresize++;
            }
        }

        // Integer division truncates. For example, scores "80", "75" and "Running" give a sum of
        // 155 over 2 rows, which is 77.
        if(appResultsdb.size()>0&&scoresize>0)
        {
            scoresum=scoresum/scoresize;
        }
        selviza_score.setTextColor(Color.parseColor("#3f84c5"));
        // Pads single-digit results to two characters. An average of 5 shows as "05".
        if(scoresum<10)
        {
            // A result of zero, including the case where no row has a numeric score, is shown as
            // "09" and drives the ring to 9.
            if(scoresum ==0)
            {
                scoresum = 9;
            }
            selviza_score.setText("0"+Math.round(scoresum));
        }
        else
        {
            selviza_score.setText(""+Math.round(scoresum));
        }
        // The ring uses the same value shown in the text, including the substituted 9.
        scoreProgress.setSecondaryProgress(scoresum);

        ProgressBar scoreProgress2=(ProgressBar) view.findViewById(R.id.progressBarToday2);
        scoreProgress2.setProgress(100);

        // The "os_score" preference must hold a numeric string, because it is parsed directly into
        // the second ring's secondary progress.
        int osScore=Integer.parseInt(SelvizaPreferences.getSharedPreferences(getActivity(), "os_score"));

        scoreProgress2.setSecondaryProgress(osScore);

        wifi_connections=(LinearLayout) view.findViewById(R.id.wifi_connections);
        wifi_connections.setClickable(true);

        scan_logs=(LinearLayout) view.findViewById(R.id.scan_logs);
        scan_logs.setClickable(true);

        pending_updates=(LinearLayout) view.findViewById(R.id.pending_updates);
        not_scan_text=(TextView) view.findViewById(R.id.not_scan_text);
        MainActivity.transfer=1;

        // "install_app" holds package names separated by colons. A null value means nothing is
        // pending.
        String pendingApps=SelvizaPreferences.getSharedPreferences(getActivity(), "install_app");
        if(pendingApps==null){
            not_scan_text.setText("No pending updates");
        }
        else{
            // The count is the number of split pieces. "a:b:c" gives 3, and an empty stored string
            // gives 1, because split returns one empty element.
            String[] pendingPackageNames=pendingApps.split(":");
            not_scan_text.setText("You have "+String.valueOf(pendingPackageNames.length)+" pending updates");
        }


        // Tapping outside the open floating menu closes it.
        menu = (FloatingActionMenu) view.findViewById(R.id.menu1);
        menu.setClosedOnTouchOutside(true);

        scanAppApps = (FloatingActionButton) view.findViewById(R.id.scanAllApps);
        // Scan-all entry point. It logs analytics, then routes on the "scan_onWifi" preference and
        // on which network is connected before any scan can start.
        scanAppApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Localytics.tagEvent("Scan all apps hit from Dashboard");
                Selviza.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("FloatButton")
                        .setAction("Click")
                        .setLabel("Scan-All-Apps")
                        .build());
                // Any non-null value other than "false" takes the Wi-Fi-only branch. A null value
                // or "false" takes the branch that accepts any connection.
                if(SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi")!=null && (!SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("false")))
                {
                    // Inside the Wi-Fi-only branch only the exact value "true" acts. Any other
                    // non-"false" value makes the tap do nothing.
                    if(SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi")!=null && (SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("true")))
                    {
                        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // getNetworkInfo can return null when the device has no Wi-Fi interface,
                        // so null counts as not connected.
                        if(mWifi!=null && mWifi.isConnected())
                        {
                            //connected to wifi
                            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                            String mBSSID=wifiManager.getConnectionInfo().getBSSID();
                            // A result of 0 means the access point is open and asks for
                            // confirmation. Both 1 (encrypted) and -1 (not found in the scan list)
                            // go straight to the scan check.
                            int flag=wifiSecurityCheck(mBSSID,wifiManager);
                                // An open network does not start a scan here. openWifiNote asks
                                // first and launches on confirmation.
                                if(flag==0)
                                {
                                    openWifiNote(v);
                                }
                                else
                                {
                                    //secured network
                                    String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                                    //if running scan count is 0 clear to begin the next scan else say a scan is running
                                    if(scanCount==null || Integer.parseInt(scanCount)==0)
                                    {
                                        // Launch sequence: a non-cancelable spinner stored in
                                        // MainActivity.ScanProgress, the menu closed,
                                        // containerFragment cleared, and the activity finished
                                        // before MainScanActivity is started.
                                        MainActivity.ScanProgress=new ProgressDialog(getActivity());
                                        MainActivity.ScanProgress.setCancelable(false);
                                        MainActivity.ScanProgress.setMessage("Fetching Apps");
                                        MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                        MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        MainActivity.ScanProgress.show();
                                        Intent intent=new Intent(getActivity(),MainScanActivity.class);
                                        menu.close(false);
                                        MainActivity.containerFragment=null;
                                        // finish only schedules the activity's teardown, so
                                        // getActivity() still gives a context for the
                                        // startActivity call that follows.
                                        getActivity().finish();
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        openAll(v);
                                    }
                                }
                        }
                        else
                        {
                            // With Wi-Fi required but not connected, the dialog's confirm button
                            // opens the system Wi-Fi settings.
                            open(v,android.provider.Settings.ACTION_WIFI_SETTINGS);
                        }

                    }



                }
                else
                {
                    // Any-network branch. A Wi-Fi connection is checked first, then mobile data,
                    // and otherwise the user is sent to general settings.
                    Log.i("For mobile data", "yes");
                    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // When Wi-Fi is connected it takes precedence over mobile data, even if mobile
                    // data is also up.
                    if(mWifi!=null && mWifi.isConnected())
                    {

                        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

                        // Same open-network check as the Wi-Fi-only branch, with the BSSID passed
                        // inline.
                        int flag=wifiSecurityCheck(wifiManager.getConnectionInfo().getBSSID(),wifiManager);
                            if(flag==0)
                            {
                                openWifiNote(v);
                            }
                            else
                            {
                                String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                                Log.d("#############CHECKING SCAN COUNT",scanCount);
                                //if running scan count is 0 clear to begin the next scan else say a scan is running
                                if(scanCount==null || Integer.parseInt(scanCount)==0)
                                {

                                    MainActivity.ScanProgress=new ProgressDialog(getActivity());
                                    MainActivity.ScanProgress.setCancelable(false);
                                    MainActivity.ScanProgress.setMessage("Fetching Apps");
                                    MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                    MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    MainActivity.ScanProgress.show();
                                    Intent intent = new Intent(getActivity(), MainScanActivity.class);
                                    menu.close(false);
                                    MainActivity.containerFragment=null;
                                    getActivity().finish();
                                    startActivity(intent);
                                }
                                else
                                {
                                    openAll(v);
                                }
                            }
                    }

                    else if(mobData!=null && mobData.isConnected())
                    {
                        // On the first mobile-data tap only the confirmation dialog opens. The
                        // dialog is asynchronous, so the check below still sees false, and the
                        // scan starts from the dialog's confirm button instead.
                        if(!isOnMobData){
                            open(v,"MobileDataNoWifi");
                        }
                        // Once mobile data has been confirmed, later taps go straight to the
                        // running-scan check.
                        if(isOnMobData){
                            String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                            //if running scan count is 0 clear to begin the next scan else say a scan is running
                            if(scanCount==null || Integer.parseInt(scanCount)==0)
                            {
                                MainActivity.ScanProgress=new ProgressDialog(getActivity());
                                MainActivity.ScanProgress.setCancelable(false);
                                MainActivity.ScanProgress.setMessage("Fetching Apps");
                                MainActivity.ScanProgress.setTitle("Selviza Scanner");
                                MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                MainActivity.ScanProgress.show();
                                Intent intent=new Intent(getActivity(),MainScanActivity.class);
                                menu.close(false);
                                MainActivity.containerFragment=null;
                                getActivity().finish();
                                startActivity(intent);
                            }
                            else
                            {
                                openAll(v);
                            }

                        }

                    }
                    else{
                        // With no Wi-Fi or mobile connection, the generic message is shown and
                        // confirming opens the system settings screen.
                        open(v,android.provider.Settings.ACTION_SETTINGS);
                    }

                }


            }
        });

        scanSelected = (FloatingActionButton) view.findViewById(R.id.scanSelected);
        // Opens app selection without any network or running-scan check. It closes the menu and
        // clears containerFragment around finishing the activity.
        scanSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Localytics.tagEvent("Scan selected apps hit from Dashboard");
                Selviza.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("FloatButton")
                        .setAction("Click")
                        .setLabel("Scan-Selected-Apps")
                        .build());
                Intent intent=new Intent(getActivity(),SelectedScanAppActivity.class);
                startActivity(intent);
                menu.close(false);
                getActivity().finish();
                MainActivity.containerFragment=null;

            }
        });

        scanProgress = (FloatingActionButton) view.findViewById(R.id.scanProgress);
        // Shown only while scans run. It either reopens the scan screen in its running mode or,
        // once the count is zero, restores the two scan buttons.
        scanProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Localytics.tagEvent("Scan progress hit from Dashboard");
                Selviza.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("FloatButton")
                        .setAction("Click")
                        .setLabel("Scan-Progress")
                        .build());
                String scanStr=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                // "scan_running" is parsed without a null check here, so this path expects the
                // preference to hold a number.
                int scans=Integer.parseInt(scanStr);
                if(scans>0){
                    Intent intent=new Intent(getActivity(),MainScanActivity.class);
                    // The boolean extra tells MainScanActivity to show the running scans instead
                    // of starting a new one.
                    intent.putExtra("scan_running", true);
                    startActivity(intent);
                    MainActivity.containerFragment=null;

                    menu.close(false);
                }
                else
                {
                    Toast.makeText(getActivity(), "All scans are finished", Toast.LENGTH_LONG).show();

                    // When the scans have finished, the progress button is replaced by the two
                    // scan buttons, so the menu matches the layout used when no scan runs.
                    menu.removeMenuButton(scanProgress);
                    menu.addMenuButton(scanAppApps);
                    menu.addMenuButton(scanSelected);
                }

            }
        });
        // Sets the initial menu from the running-scan count. A positive count shows only the
        // progress button, and zero shows only the two scan buttons.
        String scanStr=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
        int scans=Integer.parseInt(scanStr);
        if(scans>0){

            menu.removeMenuButton(scanSelected);
            menu.removeMenuButton(scanAppApps);
        }
        else{
            menu.removeMenuButton(scanProgress);
        }

        Log.e("#######appresultsize",String.valueOf(appResults.getDbSize()));
        //wifi_connections



        wifi_connections.setOnClickListener
                ( new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Wi-Fi card. It closes the menu, clears containerFragment and finishes
                        // the activity, then opens WifiActivity.
                        Localytics.tagEvent("WIFI card click");
                        Selviza.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Dashboard-Card")
                                .setAction("Click")
                                .setLabel("Wifi-Connections")
                                .build());
                        menu.close(false);
                        MainActivity.containerFragment=null;
                        getActivity().finish();
                        Intent intent=new Intent(getActivity(), WifiActivity.class);
                        startActivity(intent);
                    }
                });

        scan_logs.setOnClickListener
                ( new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Selviza.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Dashboard-Card")
                                .setAction("Click")
                                .setLabel("Scan-Results")
                                .build());
                        Localytics.tagEvent("Scan Result card click");
                        // Navigation needs at least one stored result. Otherwise a toast reports
                        // that none exist.
                        if(appR.getDbSize()>0)
                        {
                            // The "historyLpref" preference picks the target page: exactly "list"
                            // goes to page 5, and null or any other value goes to page 3.
                            String pref=SelvizaPreferences.getSharedPreferences(getActivity(), "historyLpref");
                            if(pref==null)
                            {
                                MainActivity.containerFragment.gotoPage(3);
                            }
                            else if(pref.equals("list"))
                            {
                                MainActivity.containerFragment.gotoPage(5);
                            }
                            else
                            {
                                MainActivity.containerFragment.gotoPage(3);
                            }

                            menu.close(false);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "No Scan Results Available", Toast.LENGTH_LONG).show();
                        }

                    }
                });

        // The score text behaves like the scan-results card: the same result-count check and the
        // same page choice from "historyLpref".
        selviza_score.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Localytics.tagEvent("Scan Resuls opened from Selviza score");
                // The text is redrawn in a darker shade on tap, and the next onViewCreated resets
                // it.
                selviza_score.setTextColor(Color.parseColor("#2d6ba6"));
                Selviza.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Selviza-Score")
                        .setAction("Click")
                        .setLabel("Scan-Results")
                        .build());
                if(appR.getDbSize()>0)
                {
                    String pref=SelvizaPreferences.getSharedPreferences(getActivity(), "historyLpref");
                    if(pref==null)
                    {
                        MainActivity.containerFragment.gotoPage(3);
                    }
                    else if(pref.equals("list"))
                    {
                        MainActivity.containerFragment.gotoPage(5);
                    }
                    else
                    {
                        MainActivity.containerFragment.gotoPage(3);
                    }

                    menu.close(false);

                }
                else
                {
                    Toast.makeText(getActivity(), "No Scan Results Available", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Pending-updates card. It opens app selection pre-filled with the pending packages, but
        // only when no scan is running and at least one package is stored.
        pending_updates.setOnClickListener
                ( new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Localytics.tagEvent("Pending updates card click");
                        Selviza.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Dashboard-Card")
                                .setAction("Click")
                                .setLabel("Pending-Updates")
                                .build());
                        String scanStr=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                        int scans=Integer.parseInt(scanStr);
                        // Only a count of exactly zero allows the selection. Any other count shows
                        // the "in progress" toast.
                        if(scans==0)
                        {
                            ArrayList<String> pendingPackageList=new ArrayList<String>();
                            String pendingApps=SelvizaPreferences.getSharedPreferences(getActivity(), "install_app");
                            String applicationName="";
                            if(pendingApps!=null)
                            {
                                String[] pendingPackageNames=pendingApps.split(":");
                                for(int i=0;i<pendingPackageNames.length;i++)
                                {
                                    final PackageManager pm = getActivity().getPackageManager();
                                    ApplicationInfo ai = null;
                                    try {
                                        // A package that is no longer installed throws
                                        // NameNotFoundException. The exception is swallowed, and
                                        // ai stays null.
                                        ai = pm.getApplicationInfo(pendingPackageNames[i], 0);
                                    } catch (final PackageManager.NameNotFoundException e) {}
                                    // Each name is appended with a trailing comma, using the
                                    // installed app label or, when lookup failed, the raw package
                                    // name. "a:b" with only a installed gives "LabelA,b,".
                                    applicationName=applicationName+(String) (ai != null ? pm.getApplicationLabel(ai) : pendingPackageNames[i])+",";
                                    // The raw package names are collected whether or not they are
                                    // installed.
                                    pendingPackageList.add(pendingPackageNames[i]);
                                }

                                Intent intent=new Intent(getActivity(),SelectedScanAppActivity.class);
                                Log.i("<############>", "<!!!!!!!!!!!!!!>");
                                Log.i("Arraylist length",""+pendingPackageList.size());
                                Log.i("<############>", "<!!!!!!!!!!!!!!>");
                                // The activity receives the package list under the
                                // "pendingApps_notif" key.
                                intent.putStringArrayListExtra("pendingApps_notif", pendingPackageList);

                                menu.close(false);
                                MainActivity.containerFragment=null;
                                getActivity().finish();
                                startActivity(intent);

                            }
                            else
                            {
                                Toast.makeText(getActivity(), "No pending updates to scan", Toast.LENGTH_LONG).show();
                            }


                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Scanning is in progress please try after", Toast.LENGTH_LONG).show();
                        }
                    }
                });



        // A "splash" value of "2" triggers the help popup. After it shows, the value is moved to
        // "3", so the popup appears once.
        if(SelvizaPreferences.getSharedPreferences(getActivity(), "splash")!=null && SelvizaPreferences.getSharedPreferences(getActivity(), "splash").equals("2"))
        {
            final HelpPopup helpPopup = new HelpPopup(getActivity());

            Handler handler = new Handler();
            // The popup waits 500 ms on this thread's looper, giving the view time to attach
            // before showAtLocation anchors to it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If containerFragment was cleared in the meantime, for example by a
                    // navigation tap, the popup is skipped and "splash" stays "2", so it is tried
                    // again on the next view creation.
                    if(MainActivity.containerFragment!=null)
                    {
                        helpPopup.showAtLocation(view, 0, 0);
                        SelvizaPreferences.saveSharedPreferences(getActivity(), "splash", "3");
                    }
                    else
                    {
                        Log.e("###########################krezcheck", "containerfragment is null");
                    }
                }
            }, 500);
        }




        // The superclass call comes last, after every view and listener is set up.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Receives taps on the status text registered in onCreateView. It reads the view id and takes
     * no further action.
     */
    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Consumes the first key-down of any key, and finishes the activity on Back while
     * containerFragment is set. Repeats and other actions return false and pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0))
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (MainActivity.containerFragment != null)
                    {
                        // containerFragment is cleared before finishing, matching the other exits
                        // from this screen.
                        MainActivity.containerFragment = null;
                        getActivity().finish();

                    }
                    break;
                default:
                    break;
            }
            // True is returned for every first press, not only Back, so any such key is consumed.
            return true;
        }
        return false;
    }


    /**
     * The action argument doubles as the Intent action opened on "yes".
     * Settings.ACTION_WIFI_SETTINGS contains "WIFI" and selects the Wi-Fi-only message.
     * "MobileDataNoWifi" is not an action: on "yes" it starts the scan unless one is running. Any
     * other value, such as ACTION_SETTINGS, gets the generic connection message.
     */
    public void open(View view,final String action)
    {
        Log.i("In open","open");
        Log.i("In open",action);
        // The message is chosen from the text of action. It is tested for "WIFI" before the marker
        // string.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        if(action.contains("WIFI")){
            alertDialogBuilder.setMessage("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you");
        }
        else if(action.contains("MobileDataNoWifi")){
            alertDialogBuilder.setMessage("Are you sure you want to continue using Mobile Data?");
        }
        else{
            alertDialogBuilder.setMessage("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data");
        }

        // Confirming either opens the settings action or, for the mobile-data marker, runs the
        // scan launch.
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener()
                {
                    @ Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only real settings actions reach startActivity(new Intent(action)),
                        // since the marker string would not resolve to an activity.
                        if(!action.contains("MobileDataNoWifi")){
                            startActivity(new Intent(action));
                        }
                        else
                        {
                            // Set before the running-scan check, so later taps skip this dialog
                            // even if a scan was already running.
                            isOnMobData=true;
                            String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                            // A positive running count shows the busy dialog instead. A missing or
                            // zero count lets the launch sequence below run.
                            if(scanCount!=null && Integer.parseInt(scanCount)!=0){ openAll(view); return; }
                            MainActivity.ScanProgress=new ProgressDialog(getActivity());
                            MainActivity.ScanProgress.setCancelable(false);
                            MainActivity.ScanProgress.setMessage("Fetching Apps");
                            MainActivity.ScanProgress.setTitle("Selviza Scanner");
                            MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            MainActivity.ScanProgress.show();
                            Intent intent=new Intent(getActivity(),MainScanActivity.class);
                            menu.close(false);
                            MainActivity.containerFragment=null;
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                });

        // Declining only dismisses the dialog.
        alertDialogBuilder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener()
        {
            @ Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Busy dialog shown when a scan is already counted as running. Its single button only
     * dismisses it.
     */
    public void openAll(View view)
    {
        Log.i("In open","open");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("You can submit more apps for scanning once current scan job is finished. Please try again later.");
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener()
                {
                    @ Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks the user to confirm before scanning on an open Wi-Fi network, reached when
     * wifiSecurityCheck returns 0.
     */
    public void openWifiNote(View view)
    {
        Log.i("In open","open wifi note");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Your device is connected to open WiFi, are you sure you want to continue?");
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @ Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming use of an open network starts the same scan as a secured
                        // network, unless one is running.
                        String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
                        if(scanCount!=null && Integer.parseInt(scanCount)!=0){ openAll(view); return; }
                        MainActivity.ScanProgress=new ProgressDialog(getActivity());
                        MainActivity.ScanProgress.setCancelable(false);
                        MainActivity.ScanProgress.setMessage("Fetching Apps");
                        MainActivity.ScanProgress.setTitle("Selviza Scanner");
                        MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        MainActivity.ScanProgress.show();

                        Intent intent=new Intent(getActivity(),MainScanActivity.class);
                        menu.close(false);
                        MainActivity.containerFragment=null;
                        getActivity().finish();
                        startActivity(intent);
                    }
                }
        );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    /**
     * Returns 1 when the connected access point uses some encryption, 0 when it is open, and -1
     * when the BSSID is not in the latest scan results. A null BSSID or an empty scan list never
     * matches, so both give -1, which callers treat like a secured network.
     */
    private int wifiSecurityCheck(String bssid,WifiManager wifiManager){ //returns 0=not-secured 1=secured -1=error
        // Starts as secured (1). It drops to 0 only for an open match, or is set to -1 when no
        // match is found.
        int flag=1;


        ScanResult scanResult=null;
        // The latest scan results the system holds for this device, which may be older than the
        // current connection.
        List<ScanResult> wifiList=wifiManager.getScanResults();

        for(int i=0;i<wifiList.size();i++){
            // The first entry whose BSSID equals the connected one wins, and the loop stops there.
            if(wifiList.get(i).BSSID.equals(bssid)){
                Log.d("hi logchek","########################");
                Log.d("hi logcheck", wifiList.get(i).BSSID+"====="+bssid);
                Log.d("hi logchek","########################");
                scanResult=wifiList.get(i);
                break;
            }
        }
        if(scanResult==null){
            flag=-1;
        }
        else{

            // Capabilities of exactly "[ESS]" (5 characters) mean no encryption.
            // "[WPA2-PSK-CCMP][ESS]" contains ESS but is longer, so it stays 1.
            if(scanResult.capabilities.contains("ESS") && scanResult.capabilities.length()==5){
                flag--;
            }
        }


        return flag;
    }



    /**
     * Animates the bar's primary progress to the target over the given duration. Listeners copy
     * the animated value into the secondary progress, and on end the secondary progress is set to
     * the target. An optional caller listener is added after the internal one.
     */
    private void animate(final ProgressBar progressBar, Animator.AnimatorListener listener, final int progress, final int duration)
    {
        // ObjectAnimator drives the bar through its "progress" property using the setProgress
        // setter.
        mProgressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(final Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                synchronized(this)
                {
                    // On end the secondary progress is set to the final target, so it finishes at
                    // that value.
                    progressBar.setSecondaryProgress(progress);
                }
            }

            @Override
            public void onAnimationRepeat(final Animator animation)
            {

            }

            @Override
            public void onAnimationStart(final Animator animation)
            {

            }
        });

        if (listener != null)
        {
            mProgressBarAnimator.addListener(listener);
        }

        mProgressBarAnimator.reverse();
        // Each frame copies the animated value into the secondary progress, so both tracks move
        // together.
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                progressBar.setSecondaryProgress((Integer) animation.getAnimatedValue());
            }
        });

        // The secondary progress is set to the target right away, before the first animation
        // frame.
        progressBar.setSecondaryProgress(progress);

        mProgressBarAnimator.start();

        Log.i("In Scan apps activity", "yes");
    }


    /**
     * Each resume opens an analytics session, tags this screen, and requests an upload of the
     * queued data.
     */
    @Override
    public void onResume() {
        super.onResume();
        Localytics.openSession();
        Localytics.tagScreen("DashboardFragment");
        Localytics.upload();
    }



}
