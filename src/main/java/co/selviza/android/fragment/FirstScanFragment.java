/*
 * Home screen fragment that plays a looping arm swing and a cloud animation and offers a floating
 * menu to scan all apps or open the selected-apps screen. A scan-all tap reads the "scan_onWifi"
 * preference to choose between any-network and WiFi-only rules, then checks which network is
 * connected. It uses wifiSecurityCheck to ask for confirmation on open WiFi, and reads
 * "scan_running" so a new scan starts only when none is running. Each launch path shows a spinner
 * held in MainActivity.ScanProgress, closes the menu, clears MainActivity.containerFragment,
 * finishes the host activity and starts MainScanActivity. The open and openWifiNote dialogs repeat
 * that launch or send the user to system settings, and openAll reports a busy scanner.
 */
package co.selviza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.config.SelvizaPreferences;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.List;

public class FirstScanFragment extends Fragment {

// Global Variables
Animation leftMoving;
/**
 * Bound in initView, which must run before the two animation methods because both dereference
 * these views.
 */
ImageView small_cloud, firstscan_arm;

/**
 * Static, so every instance of this fragment shares it; the click handlers close whichever menu
 * the last initView call bound.
 */
public static FloatingActionMenu menu;
FloatingActionButton scanAppApps;
FloatingActionButton scanSelected;
FloatingActionButton scanHistory;
FloatingActionButton scanProgress;
TextView username;

/**
 * Starts false for each fragment instance; the mobile-data prompt's Yes sets it, and later
 * mobile-data taps on the same instance skip the prompt.
 */
boolean isOnMobData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root ignores the layout_ attributes of the layout's root element,
		// because they need a parent to be resolved against.
		View view = inflater.inflate(R.layout.fristscan_layout, null);
		
		// A screen view named "hot-screen" is sent every time the view is created.
		Selviza.tracker().setScreenName("hot-screen");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		// Attempt to checkout saved preference
		if(SelvizaPreferences.getSharedPreferences(getActivity(), "splash")==null){
			// Written only when no value exists, so an existing "splash" value is never
			// overwritten.
			SelvizaPreferences.saveSharedPreferences(getActivity(), "splash", "1");
		}
		// Must precede the animation calls below, which use the views bound here.
		initView(view);

		// Start the arm animation
		startArmAnimation();

		// Start of the cloud Animation
		startCloudAnimation();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void initView(View view){
		
		small_cloud         = (ImageView)view.findViewById(R.id.small_large);
		firstscan_arm       = (ImageView)view.findViewById(R.id.firstscan_arm);
		menu                = (FloatingActionMenu)view.findViewById(R.id.firstscan_menu);
		menu.setClosedOnTouchOutside(true);
		username            = (TextView)view.findViewById(R.id.username);
		// A missing "username" value is passed as null, which a TextView shows as empty text.
		username.setText(SelvizaPreferences.getSharedPreferences(getActivity().getApplication(), "username"));
		
		scanAppApps         = (FloatingActionButton)view.findViewById(R.id.scan_all);
		scanAppApps.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Localytics.tagEvent("Scan all apps hit from Hotscreen");
			
			// A null or "false" value selects the any-network branch and "true" selects WiFi only;
			// any other stored value matches neither branch, so the tap sends only the analytics
			// event.
			if(SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi")==null
					|| SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("false")){
				
			  // Any network is allowed: prefer WiFi, fall back to mobile data
			  Log.i("For mobile data","yes");
			  ConnectivityManager connManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			  // getNetworkInfo can return null for a network type the device lacks, which is why
			  // both results are null-checked before use.
			  NetworkInfo mobData  = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			  NetworkInfo mWifi    = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				  
				  // WiFi is tested first, so a device connected to both WiFi and mobile data never
				  // sees the mobile-data prompt.
				  if(mWifi != null && mWifi.isConnected()){
					  WifiManager wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
					  WifiInfo wInfo = wifiManager.getConnectionInfo();
					  // The current access point's BSSID, matched against the scan results to
					  // learn whether the network is open.
					  String macAdd = wInfo.getBSSID();
					  // 0 means an open network and asks for confirmation; 1 (secured) and -1 (the
					  // BSSID is not in the scan results) scan if none is running, else show the
					  // openAll message.
					  int check = wifiSecurityCheck(macAdd,wifiManager);
							if(check == 0){
								openWifiNote(v);
							}else{
								// Stored as a string: null or "0" means no scan is running; a
								// value such as "2" shows the openAll message instead.
								String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
								Log.d("#############CHECKING SCAN COUNT",String.valueOf(scanCount));
								if(scanCount==null || Integer.parseInt(scanCount)==0){
									// The spinner cannot be cancelled and is kept in
									// MainActivity's static field rather than a local variable.
									MainActivity.ScanProgress = new ProgressDialog(getActivity());
									MainActivity.ScanProgress.setCancelable(false);
									MainActivity.ScanProgress.setMessage("Fetching Apps");
									MainActivity.ScanProgress.setTitle("Selviza Scanner");
									MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									MainActivity.ScanProgress.show();
									 	
									Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
									
									
									// Closed without animation since the host activity is finished
									// right after.
									menu.close(false);
									
									MainActivity.containerFragment=null;
									
									// finish only schedules destruction, so the fragment can still
									// call startActivity on the next line; the scan screen
									// replaces this one.
									getActivity().finish();
									startActivity(scanActivity);
								}else{
									openAll(v);
								}
							}
				  } else if(mobData != null && mobData.isConnected()){
					  // The prompt's Yes button starts the scan itself if none is running.
					  if(!isOnMobData){open(v, "MobileDataNoWifi");}
					  // On the first tap isOnMobData is still false, so this block is skipped and
					  // only the prompt appears; it runs on later taps after the user answered
					  // Yes.
					  if(isOnMobData)
					  {
						  String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
						  
						  if(scanCount==null || Integer.parseInt(scanCount)==0){
								MainActivity.ScanProgress = new ProgressDialog(getActivity());
								MainActivity.ScanProgress.setCancelable(false);
								MainActivity.ScanProgress.setMessage("Fetching Apps");
								MainActivity.ScanProgress.setTitle("Selviza Scanner");
								MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								MainActivity.ScanProgress.show();
								 	
								Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
								menu.close(false);
								
								MainActivity.containerFragment=null;
								
								getActivity().finish();
								startActivity(scanActivity);
						   }
						   else
						   {
							  openAll(v);  
						   }
					  }
				  } else {
					// Neither network is connected; ACTION_SETTINGS contains no "WIFI", so open
					// shows the general message and Yes opens system settings.
					open(v, Settings.ACTION_SETTINGS);
				  }
			}else if(SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi")!=null
						&& SelvizaPreferences.getSharedPreferences(getActivity(), "scan_onWifi").equals("true")){
					
				  // WiFi only
				  ConnectivityManager connManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				  // Mobile data is not consulted in WiFi-only mode.
				  NetworkInfo mWifi    = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				  
				  if(mWifi != null && mWifi.isConnected()){
					  WifiManager wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
					  WifiInfo wInfo = wifiManager.getConnectionInfo();
					  String macAdd = wInfo.getBSSID();
					  int check = wifiSecurityCheck(macAdd,wifiManager);
							if(check == 0){
								openWifiNote(v);
							}else{
								String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
								if(scanCount==null || Integer.parseInt(scanCount)==0){
									MainActivity.ScanProgress = new ProgressDialog(getActivity());
									MainActivity.ScanProgress.setCancelable(false);
									MainActivity.ScanProgress.setMessage("Fetching Apps");
									MainActivity.ScanProgress.setTitle("Selviza Scanner");
									MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									MainActivity.ScanProgress.show();
									 	
									Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
									menu.close(false);
									
									MainActivity.containerFragment=null;
									
									getActivity().finish();
									startActivity(scanActivity);
								}else{
									openAll(v);
								}
							}
				  } else {
					// This action contains "WIFI", so open shows the WiFi-only message and Yes
					// opens the WiFi settings screen.
					open(v, Settings.ACTION_WIFI_SETTINGS);
				  }
			}
		}
		});

		scanSelected        = (FloatingActionButton)view.findViewById(R.id.scan_selected);
		// This path does no connectivity or running-scan check; it opens SelectedScanAppActivity
		// and finishes the host.
		scanSelected.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Localytics.tagEvent("Scan selected apps hit from Hotscreen");
			Intent selectedScan = new Intent(getActivity(), SelectedScanAppActivity.class);
			startActivity(selectedScan);
			menu.close(false);
			
			getActivity().finish();
			MainActivity.containerFragment=null;
		
		 }
		});
	}

	public void startCloudAnimation(){
		
		// Duration and repeat behaviour come from the anim_left_cloud resource.
		leftMoving = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_cloud);
		small_cloud.startAnimation(leftMoving);
	}

	/**
	 * Three rotations chained by their listeners into a loop: 10 to 40 degrees in 500 ms, 40 to 70
	 * in 500 ms, then 70 back to 10 in 700 ms, so the arm swings on a 1.7 s cycle.
	 */
	public void startArmAnimation(){

		// The pivot is in absolute pixels at x 0, y height plus 100; this runs from onCreateView
		// before layout, when getHeight() returns 0, so the pivot sits at (0, 100).
		RotateAnimation anim = new RotateAnimation(10f, 40f, 0f, firstscan_arm.getHeight()+100);
		anim.setInterpolator(new LinearInterpolator());
		// Each rotation plays once; the looping comes from the listeners restarting the chain, not
		// from a repeat count.
		anim.setRepeatCount(0);
		anim.setDuration(500);

		firstscan_arm.startAnimation(anim);

		// Second Animation
		RotateAnimation secondAnimation = new RotateAnimation(40f, 70f, 0f, firstscan_arm.getHeight()+100);
		secondAnimation.setInterpolator(new LinearInterpolator());
		secondAnimation.setRepeatCount(0);
		secondAnimation.setDuration(500);

		RotateAnimation thirdAnimation = new RotateAnimation(70f, 10f, 0f, firstscan_arm.getHeight()+100);
		thirdAnimation.setInterpolator(new LinearInterpolator());
		thirdAnimation.setRepeatCount(0);
		thirdAnimation.setDuration(700);


		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished rotation before starting the next keeps only one animation
				// attached to the arm.
				firstscan_arm.clearAnimation();
				firstscan_arm.startAnimation(secondAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Start second animation
		secondAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				firstscan_arm.clearAnimation();
				// start third animation
				firstscan_arm.startAnimation(thirdAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Start third animation
		thirdAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Start from the first animation
				firstscan_arm.clearAnimation();
				// Restarting the first rotation closes the loop, so the swing continues while the
				// view shows.
				firstscan_arm.startAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	// A method to open an intent to set up internet configuration
	public void open(View view, final String action){
		// The action string both selects the message and, except for the mobile-data case, is the
		// intent action launched by Yes.
		Log.i("In open","open");
		Log.i("In open",action);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// Matching is case-sensitive: Settings.ACTION_WIFI_SETTINGS contains "WIFI", whereas
		// "MobileDataNoWifi" has only "Wifi" and falls through to the next test.
		if(action.contains("WIFI")){
			alertDialogBuilder.setMessage("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you");
		}
		else if(action.contains("MobileDataNoWifi"))
		{
			alertDialogBuilder.setMessage("Are you sure you want to continue using Mobile Data?");
		}
		else{
			alertDialogBuilder.setMessage("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data");
		}
		alertDialogBuilder.setPositiveButton(android.R.string.yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Yes records consent for this instance, then rechecks "scan_running" at press
				// time before launching the scan.
				if(action.contains("MobileDataNoWifi")){
					isOnMobData = true;
					String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
					if(scanCount!=null && Integer.parseInt(scanCount)!=0){ openAll(view); return; }
					MainActivity.ScanProgress = new ProgressDialog(getActivity());
					MainActivity.ScanProgress.setCancelable(false);
					MainActivity.ScanProgress.setMessage("Fetching Apps");
					MainActivity.ScanProgress.setTitle("Selviza Scanner");
					MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					MainActivity.ScanProgress.show();
					
					Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
					menu.close(false);
					
					MainActivity.containerFragment=null;
					
					getActivity().finish();
					startActivity(scanActivity);
				}
				else
				{
					// For the two settings actions Yes opens the matching system settings screen.
					startActivity(new Intent(action));	
				}
			}
        });

		// No only dismisses the dialog; isOnMobData stays false, so the next mobile-data tap
		// prompts again.
		alertDialogBuilder.setNegativeButton(android.R.string.no, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
        });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	public void openAll(View view){
		Log.i("In open","open");
		// Its one button only dismisses the dialog, so no state changes.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage("You can submit more apps for scanning once current scan job is finished. Please try again later.");
		alertDialogBuilder.setPositiveButton(android.R.string.yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				
			}
        });

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**
	 * Yes starts the scan, or shows the openAll message while one is running. There is no negative
	 * button, so the user declines with back or a tap outside.
	 */
	public void openWifiNote(View view){
		Log.i("In open", "open wifi note");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setMessage("Your device is connected to open WiFi, are you sure you want to continue?");
		alertDialogBuilder.setPositiveButton(android.R.string.yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Reread when Yes is pressed, so a scan started while the dialog was open leads to
				// openAll instead.
				String scanCount=SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
				if(scanCount!=null && Integer.parseInt(scanCount)!=0){ openAll(view); return; }
				MainActivity.ScanProgress = new ProgressDialog(getActivity());
				 MainActivity.ScanProgress.setCancelable(false);
				 MainActivity.ScanProgress.setMessage("Fetching Apps");
				 MainActivity.ScanProgress.setTitle("Selviza Scanner");
				 MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 MainActivity.ScanProgress.show();
					 	
				 Intent scanActivity = new Intent(getActivity(), MainScanActivity.class);
				 menu.close(false);
				 
				 MainActivity.containerFragment=null;
				 
				 getActivity().finish();
				 startActivity(scanActivity);
			}
        });
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	// Returns 0 for an open network, 1 for a secured one and -1 if the network is not among the scan results
	private int wifiSecurityCheck(String bssid, WifiManager wifiManager){

		// Starts at 1, meaning secured, and drops to 0 only when the matched network looks open.
		int check = 1;
		ScanResult scanResult = null;
		// An empty scan list leaves scanResult null, so the result is -1.
		List<ScanResult> wifiList = wifiManager.getScanResults();

		// Takes the first entry whose BSSID matches; a null BSSID from getBSSID matches nothing,
		// so the result is -1.
		for(int i=0; i<wifiList.size(); i++){
			
			if(wifiList.get(i).BSSID.equals(bssid)){
				Log.d("hi logchek", "########################");
				Log.d("hi logcheck", wifiList.get(i).BSSID+"====="+bssid);
				Log.d("hi logchek", "########################");
				scanResult = wifiList.get(i);
				break;
			}
		}

		if(scanResult!=null){
			
			// Open means capabilities contain "ESS" and are exactly 5 characters: "[ESS]" gives 0,
			// while "[WPA2-PSK-CCMP][ESS]" is longer and stays 1.
			if(scanResult.capabilities.contains("ESS")){
				if(scanResult.capabilities.length()==5){
					check = check-1;
				}
			}

		}else{
			check = -1;
			}
		return check;
		
		}
	
	@Override
	public void onResume() {
		super.onResume();
		Localytics.openSession();
		Localytics.tagScreen("HotScreenFragment");
        Localytics.upload();
	}
}
