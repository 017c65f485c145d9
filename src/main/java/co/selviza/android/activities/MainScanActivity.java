/*
 * Runs the scan screen. On creation it either restores a scan that is already running, using
 * shared preferences, or builds a list of installed packages, writes them to the app queue and
 * starts QueueService. The launching intent picks the list: a running-scan extra first, then a
 * "selectedApps" list, then an "Apps_notify" list, and otherwise every installed package.
 * scanControl carries that choice into the PrepareScan background task. The screen and the
 * services share progress through preference keys such as "progress", "scan_running", "Total",
 * "no_scan_apps" and "current_scan_package". Two broadcast receivers reread these keys on each
 * update and redraw the donut, the percentage and the count, and when "scan_running" reaches 0 the
 * screen switches to a finished state and logs the average app score.
 */
package co.selviza.android.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppQueue;
import co.selviza.android.database.AppQueueDb;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;
import co.selviza.android.services.NotificationService;
import co.selviza.android.services.QueueService;
import co.selviza.android.view.DonutProgress;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Other classes reach this activity through the static fields mcontext and mainScanActivity. Both
 * receivers are inner classes, so they read and update this instance's views and fields directly.
 */
public class MainScanActivity 
extends Activity {

	static int i;
	private TextView noOfScanText;
	private TextView progressText;
	/**
	 * Registered in onCreate for QueueServiceDone broadcasts. ScanServiceReceiver also calls its
	 * onReceive directly, so it must be assigned before any scan broadcast arrives.
	 */
	public QueueRequestReceiver receiver;
	public ScanServiceReceiver scanReceiver;
	private ImageView topScanVertical; 
	private ImageView scanHistory; 
	private ImageView diag2Image; 
	private ImageView bottomScanVertical;
	private ImageView scanPhone;
	private LinearLayout cancel;
	private TextView cancelText;

	private PackageManager packageManager = null;
	/**
	 * Packages chosen for this scan. PrepareScan.doInBackground sets it, and its onPostExecute
	 * reads it on the main thread; getAllApps can also replace it.
	 */
	private List<PackageInfo> applist = null;
	AppQueue queue = null;

	ProgressDialog pd;
	/**
	 * Fraction of the scan that is done, from 0 to 1, reread from the "progress" preference. It is
	 * multiplied by 100 and rounded for the donut and the percent text.
	 */
	float progress; 
	/**
	 * One app's share of the progress, 1 divided by the number of queued apps, saved under "incr";
	 * for example, 8 apps give 0.125.
	 */
	float incr;
	Timer timer;
	public static Context mcontext;           //context of the app
	/**
	 * Points at the live instance. onDestroy clears it only while it still refers to that
	 * instance.
	 */
	public static Activity mainScanActivity;  //activity of the Scan
	/**
	 * Package names taken from the launching intent; PrepareScan also forwards this list to
	 * QueueService under "AppList".
	 */
	ArrayList<String> selectList = new ArrayList<String>(); 
	/**
	 * Where PrepareScan gets its packages: 0 for selected apps, 1 for apps from the update
	 * notification, 2 for all installed apps.
	 */
	private int scanControl = 0;
	private int scanOrder = 0;   
	/**
	 * Reset to 0 when a scan is prepared and increased on each cached-result broadcast. The count
	 * on screen comes from the "no_scan_apps" preference, not from this field.
	 */
	public int no_of_scan_apps = 0;
	public int total_no_apps = 0;         // variables to send and save in the Main Scan Activity
	/**
	 * While this is 1, onDestroy may hand a running scan to NotificationService. The cancel button
	 * sets it to 0 before finishing, so leaving through cancel starts no notification service.
	 */
	private int destroy_control = 1;
	/**
	 * Either "all" or "selected", set when a scan starts. It is static, so a later instance in the
	 * same process logs the same type when the scan finishes.
	 */
	public static String scan_type;	
	private TextView currentApkText;
	private int maskView = 0;

	DonutProgress donutProgress;
	/**
	 * The last animator built by animate(); each call replaces it.
	 */
	private ObjectAnimator mProgressBarAnimator;

	Animation diag;
	Animation diag2;
	Animation topScanVerticalAnim; 
	Animation zoom_out;
	Animation zoom_in;
	Animation zoom_in1;
	Animation fade_in;
	Animation fade_out;
	Animation leftMoving;
	Animation bottomScanVerticalAnim;
	TextView Title; 
	View noteview;

	/**
	 * Order matters here. initViewForImageView must create the views and animations before the
	 * intent branches below use them, and the receivers are registered only after any PrepareScan
	 * task has been queued.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  //super call
		setContentView(R.layout.main_scan_layout);        // initial view 
		
		//View tracking analytics
		Selviza.tracker().setScreenName("MainScanActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		mcontext = getApplicationContext();      //storing the context for use in AsycnTask Class
		mainScanActivity = this;    

		packageManager = getPackageManager();        //storing the package manager
		appResults = new AppResults(getApplication());  // the result Collection Class of the Scans of the Apps
		queue = new AppQueue(getApplicationContext());  // Queue collection class
		scanControl = 0;

		 Log.e("########", "hi sam i am here");
		 Title = (TextView) findViewById(R.id.txt_title_2);
			Typeface font = Typeface.createFromAsset(getAssets(), "vanera.otf");
			Title.setTypeface(font);
		
		initViewForImageView();  // initialize all the Views and thier Backgrounds 
		 Log.e("########", "hi sam i am here");
		if(mProgressBarAnimator!=null){
			mProgressBarAnimator.cancel();
		}

		// A "splash" value of "1" is moved to "2"; any other value stays as it is.
		if((SelvizaPreferences.getSharedPreferences(getApplicationContext(), "splash"))
				.equals("1")){
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "splash", "2");
		}

		// For the search action, the query is only shown as a toast, and the scan flow below still
		// runs.
		if(getIntent().getAction() != null ){   // handle a search action
			if(getIntent().getAction().equals("com.google.android.gms.actions.SEARCH_ACTION")){
				String query = getIntent().getStringExtra(SearchManager.QUERY);
				Toast.makeText(getApplicationContext(), query, Toast.LENGTH_LONG).show();
			}
		}

		// Finishes the app's other screens that are still alive, so this scan screen is the one
		// left in the task.
		clearActivityTop();

		// Branch order matters: a running scan wins over "selectedApps", which wins over
		// "Apps_notify"; otherwise every installed app is scanned. scanControl tells PrepareScan
		// where the package list comes from.
		if( getIntent().hasExtra("scan_running")) {       // if scan is already running 
			if(getIntent().hasExtra("scan_progress_notify")){
				Localytics.tagEvent("Scan progress notification consumed");
			}
			// The stored count of apps still to scan. Any value above 0 means the scan is running,
			// and 0 means it has finished.
			int scans = (Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running")));
			if(scans >= 0){	
				// Restores the running display from preferences: the current package's icon, the
				// sweep animation, the donut, the count and the percent.
				diag2Image.setImageDrawable(getAppIcon(mcontext, SelvizaPreferences.getSharedPreferences(mcontext,"current_scan_package")));
				topScanVertical.startAnimation(topScanVerticalAnim);
				String storedProgress = SelvizaPreferences.getSharedPreferences(getApplicationContext(),"progress");
				progress = Float.parseFloat(storedProgress);
				String animate = SelvizaPreferences.getSharedPreferences(getApplicationContext(),"scan_running");
				// Total minus the remaining count gives the number of apps already done; for
				// example, 10 - 4 = 6.
				int animateValue = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "Total"));
				animateValue -= Integer.parseInt(animate);
				int scansNow = (Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running")));
				int animateValue2 = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "Total"));
				animateValue2 -= scansNow;
				// Shows the counts as stored by the services, for example "3/10".
				noOfScanText.setText(SelvizaPreferences.getSharedPreferences(getApplication(), "no_scan_apps")+"/"+SelvizaPreferences.getSharedPreferences(getApplication(), "total_no_apps"));
				currentApkText.setText( "Scanning: "+SelvizaPreferences.getSharedPreferences(mcontext, "current_scan_package"));
				Log.i("Progress in receiver",storedProgress);
				Log.i("Animate",animate+"");
				// The donut takes a whole percent, so a stored progress of 0.375 becomes 38.
				animate(donutProgress, null, Math.round(progress*100), 250);
				// The circle's background must be a TransitionDrawable. Starting the transition
				// and then reversing it flashes it once.
				TransitionDrawable trans = (TransitionDrawable) scanPhone.getBackground();
				trans.startTransition(500);
				trans.reverseTransition(500);


				// Single-digit percents get a leading zero, so 0.05 shows as "05%". A value just
				// under 0.1, such as 0.096, rounds to 10 and shows as "10%" without the extra
				// zero.
				if(progress < 0.1){    
					if((Math.round(progress*100))==10){
						progressText.setText((Math.round(progress*100))+"%");
					}
					else{
						progressText.setText("0"+(Math.round(progress*100))+"%");
					}  
				}
				else{
					progressText.setText((Math.round(progress*100))+"%");
				}

			}

			// The scan has finished. The animations stop, the finished image replaces the icon,
			// and the cancel button becomes the "DONE !!" button.
			if(scans == 0){
				diag2Image.clearAnimation();
				topScanVertical.clearAnimation();
				topScanVerticalAnim.cancel();
				topScanVerticalAnim.reset();
				topScanVertical.setVisibility(View.INVISIBLE);
				diag2Image.setImageResource(R.drawable.scan_finish);
				currentApkText.setVisibility(View.INVISIBLE);
				progressText.setText("");
				cancel.setBackgroundResource(R.drawable.blue_clicked);
				cancelText.setText("DONE !!");
				cancelText.setPaddingRelative(0, 12, 280, 0);                    //scan complete change UI
				ScanLog scanlog = new ScanLog(getApplicationContext());
				co.selviza.android.database.ScanLogDb scanDetails = new co.selviza.android.database.ScanLogDb();
				Date date=new Date();
				int averageScore = 0;
				int dataCount = 0;
				// Averages the numeric scores across all stored results. Empty scores and the
				// status words Running, Uploading, Queued and Unsupported are skipped, and every
				// other score must be an integer string. For example, 80, 60 and Queued give (80 +
				// 60) / 2 = 70, using integer division.
				List<AppResultsDb> appResultsdb = new AppResults(getApplicationContext()).getAllFromDb(); 
				if(appResultsdb != null ){
					for(int i=0;i<appResultsdb.size();i++){
						if(   !(appResultsdb.get(i).getScore().equalsIgnoreCase("")) 
								&& !(appResultsdb.get(i).getScore().equals("Running"))
								&& !(appResultsdb.get(i).getScore().equals("Uploading"))
								&& !(appResultsdb.get(i).getScore().equals("Queued"))
								&& !(appResultsdb.get(i).getScore().equals("Unsupported")) ){
							averageScore += (Integer.parseInt(appResultsdb.get(i).getScore()));
							dataCount += 1 ;
						}
					}
					// The check dataCount > 0 guards the division; with no numeric score the sum
					// stays 0.
					if(appResultsdb.size() > 0 && dataCount>0){	
						averageScore = averageScore/dataCount;
					}
				}

				// The logged average is never 0. A zero result, including the case with no numeric
				// scores at all, is stored as 1.
				if(averageScore == 0){
					averageScore++;
				}
				scanDetails.setScan_date(date);
				scanDetails.setScore(String.valueOf(averageScore));
				scanDetails.setScan_type(scan_type);
				scanlog.addScanInfo(scanDetails);

				SelvizaPreferences.saveSharedPreferences(MainScanActivity.this, "scan_running", "0");            
			}
		}else if( getIntent().getStringArrayListExtra("selectedApps")!= null ) {     // if Scan is selected 
			selectList =  getIntent().getStringArrayListExtra("selectedApps");
			// Clears the stored "install_app" value and cancels notification 9999 before the scan
			// is prepared.
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "install_app", null);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(9999);
			scanControl = 0;
			scan_type = "selected";
			Log.e("App Size","In IF: "  );
			Localytics.tagEvent("Scan started for selected apps");
			// Running on the thread pool executor keeps PrepareScan from waiting behind other
			// AsyncTasks on the default serial executor.
			new PrepareScan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else if( getIntent().getStringArrayListExtra("Apps_notify")!= null ) {     // if Scan is started from the app updates notification
			Localytics.tagEvent("App updates notification consumed");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(9999);
			selectList =  getIntent().getStringArrayListExtra("Apps_notify");
			Log.e("####scan crosscheck",selectList.toString());
			// Case 1 uses the same checkForIntent filter as case 0; only the scanControl value
			// records where the list came from.
			scanControl = 1;
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "install_app", null);
			Log.e("from Receiver","Notif");
			scan_type = "selected";
			Localytics.tagEvent("Scan started for update notification");	
			new PrepareScan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {          //         scan all apps
			scan_type = "all";
			// Installed packages go through checkForLaunchIntent, which drops packages that cannot
			// be launched, packages with certain name prefixes and packages over the size limit.
			scanControl = 2;
			Localytics.tagEvent("Scan started for all apps");	
			new PrepareScan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}


		// Listens for broadcasts with the QueueServiceDone action, through which queue progress
		// reaches this screen.
		IntentFilter filter = new IntentFilter(QueueRequestReceiver.ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new QueueRequestReceiver();

		// registers the reciever to receive the broadcast from services 
		registerReceiver(receiver, filter);

		// ScanServiceDone broadcasts are handled by ScanServiceReceiver, which hands them on to
		// the queue receiver.
		IntentFilter filter2 = new IntentFilter(ScanServiceReceiver.ACTION_RESP);
		filter2.addCategory(Intent.CATEGORY_DEFAULT);
		scanReceiver = new ScanServiceReceiver();

		// registers the reciever to receive the broadcast from services 
		registerReceiver(scanReceiver, filter2);

	}

	/*
	 * this function checks for the apps if they have a Launch Intent or not.
	 * if the package name doesn't have it when passed then exception is caught
	 * and not added in the applist
	 */
	private List<PackageInfo> checkForIntent(ArrayList<String> selectList) {	
		// Keeps only packages that have a launch intent, in input order. Any lookup that throws is
		// logged and that package is skipped, and an empty input gives an empty list.
		ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();  // Applist of all the packages 
		for (String packageName : selectList) {
			Log.i("CHECK FOR INTENT",packageName);
			try {
				Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
				if(launchIntent != null){
					Log.i("######",packageName);
					// GET_PERMISSIONS makes each PackageInfo carry its requested permissions.
					applist.add(packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS));
				} 
			} 
			catch (Exception e) {
				e.printStackTrace();

			}
		}

		return applist;
	}

	/*
	 * this function checks for the apps if they have a Launch Intent or not.
	 * if the package name doesn't have it when passed then exception is caught
	 * and not added in the applist
	 */
	private List<PackageInfo> checkForLaunchIntent(List<PackageInfo> appList) {
		// Keeps packages that have a launch intent and whose name contains none of "com.google",
		// "com.android" or this app's own package. The APK at publicSourceDir must also be no
		// larger than "max_app_size" megabytes, counted as 1,000,000 bytes each; for example, "30"
		// allows up to 30,000,000 bytes.
		ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();  // final List of all the packages 

		for (PackageInfo packageInfo : appList) {
			try {
				{

					if (
							((packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) && !( packageInfo.packageName.contains( "com.google" ) || packageInfo.packageName.contains( "com.android" ) || packageInfo.packageName.contains("co.selviza.android"))) )
					{
						File file = new File(packageInfo.applicationInfo.publicSourceDir);                     // if app has intent then add to the applist
						// Get length of file in bytes
						long fileSizeInBytes = file.length();
						// If "max_app_size" does not parse as a long, the catch below takes the
						// exception and the package is left out.
						long fSize = Long.parseLong(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "max_app_size"))*1000000;
						if(  fileSizeInBytes <= fSize)
					 {

							applist.add(packageInfo); 

						}
					} 
				} 
			} 
			catch (Exception e) {
				e.printStackTrace();

			}
		}

		return applist;
	}

	/*
	 * animation for the donut 
	 */

	private void animate(final DonutProgress progressBar,
			final Animator.AnimatorListener listener, final int progress,  int duration) {
		// Animates the bar's "progress" property through its setter. Given a single value, the
		// animator reads the start value from the bar's current progress.
		mProgressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);



		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				synchronized (this) {
					// Setting the exact target when the animation ends leaves the bar resting on
					// that value.
					progressBar.setProgress(progress);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});

		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}

		mProgressBarAnimator.reverse();

		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame copies the animated integer to the bar.
				progressBar.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		progressBar.setProgress(progress);
		mProgressBarAnimator.start();
		Log.i("In Scan apps activity", "yes");
	}



	/*
	 * create app queue to have the list of apps. 
	 */

	private void createAppQueue(List<PackageInfo> packages) {
		// mcontext is static and is set in onCreate before PrepareScan can run, so this method can
		// be called from the background thread.
		if(mcontext==null){
			Log.e("hi sam", "I AM NULL CONTEXT");
		}
		else{
			Log.e("hi sam", "I AM  NOT NULL CONTEXT");
		}
		// Replaces the stored queue. It is cleared first, then one entry per package is added in
		// list order with the package name, the APK path, an empty third value and the versionCode
		// as text.
		AppQueue queue = new AppQueue(mcontext);
		queue.clearQueue();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			queue.addApp(new AppQueueDb(packageInfo.packageName,packageInfo.applicationInfo.publicSourceDir,"",String.valueOf(packageInfo.versionCode)));
		}

	}

	/*
	 * get the app's icon to be displayed in central circle 
	 * while the scanning is in progress
	 */

	public Drawable getAppIcon(Context context, String pkg) {
		// Returns the package's icon, or null when the package is not found, because
		// NameNotFoundException is swallowed. Callers pass the result straight to
		// setImageDrawable, which clears the image on null.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = null;
		Drawable appIcon = null;
		try {
			info = pm.getApplicationInfo(pkg, 0);
			Log.e("package Name",pkg);


			appIcon = info.loadIcon(pm);

			return appIcon;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return appIcon;
	}

	/**
	 * Initial UI Elements for the running Status
	 */

	public void initViewForImageView(){

		Log.i("########", "hi sam i am here");
		// Allows progress notifications again; the cancel button sets this key to "stop".
		SelvizaPreferences.saveSharedPreferences(getApplication(), "progress_notify", "allow");
		Log.i("########", "hi sam i am here");
		// Each new screen starts able to hand a running scan to NotificationService from
		// onDestroy.
		destroy_control = 1;
		Log.i("########", "hi sam i am here");
		diag2Image =  (ImageView) findViewById(R.id.diag2);             //the diag ima ge while scanning
		Log.i("########", "hi sam i am here");
		topScanVertical =  (ImageView) findViewById(R.id.top_scan_vertical);      // top ima ge while scanning
		Log.i("########", "hi sam i am here");
		bottomScanVertical =  (ImageView) findViewById(R.id.bottom_scan_vertical);       //bottom ima ge while scanning
		Log.i("########", "hi sam i am here");
		scanPhone =  (ImageView) findViewById(R.id.scan_phone);                          //central green circle 
		Log.i("########", "hi sam i am here");
		scanHistory = (ImageView) findViewById(R.id.scanHistory);                        //see scan details button
		Log.i("########", "hi sam i am here");
		// The scan history button is hidden when no count is stored or the count is 0.
		// QueueRequestReceiver shows it again on the first cached update.
		String scans_s = SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running");
		Log.w("########", "hi sam i am here");
		if(scans_s != null){
			int scans = (Integer.parseInt(scans_s));
			Log.w("########", "hi sam i am here");
			if(scans == 0 ){
				scanHistory.setVisibility(View.INVISIBLE);
			}
		}else{
			scanHistory.setVisibility(View.INVISIBLE);
		}
		Log.w("########", "hi sam i am here");
		cancel = (LinearLayout) findViewById(R.id.cancel);                // cancel scan button & done button
		Log.w("########", "hi sam i am here");
		progressText = (TextView) findViewById(R.id.progresstext);        //pg bar text
		noOfScanText = (TextView) findViewById(R.id.scan_no_details);     // no of scans
		currentApkText = (TextView) findViewById(R.id.currentApkText);    // apk names
		cancelText = (TextView) findViewById(R.id.cancel_text);
		Log.w("########", "hi sam i am here");
		diag2 = AnimationUtils.loadAnimation(this,
				R.anim.anim_diag2);
		topScanVerticalAnim = AnimationUtils.loadAnimation(MainScanActivity.this, R.anim.anim_top_scan_vertical);
		zoom_out = AnimationUtils.loadAnimation(MainScanActivity.this, R.anim.anim_zoom_out);
		zoom_in = AnimationUtils.loadAnimation(MainScanActivity.this, R.anim.anim_zoom_in);
		// Fill-after keeps zoom_out's last frame. topScanVerticalAnim shows its first frame before
		// it starts and keeps its last frame after it ends.
		zoom_out.setFillEnabled(true);
		zoom_out.setFillAfter(true);
		topScanVerticalAnim.setFillBefore(true);
		topScanVerticalAnim.setFillAfter(true);
		Log.e("########", "hi sam i am here");
		// When diag2 ends, the image shows the icon and name of the package now stored in
		// "current_scan_package", then zooms in. QueueRequestReceiver restarts diag2 on each
		// update, so the icon changes once per finished app.
		diag2.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				diag2Image.setImageDrawable(getAppIcon(mcontext, SelvizaPreferences.getSharedPreferences(mcontext,"current_scan_package")));
				currentApkText.setText( "Scanning: "+SelvizaPreferences.getSharedPreferences(mcontext, "current_scan_package"));
				diag2Image.startAnimation(zoom_in);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		topScanVerticalAnim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				Log.e("hi sam", "i am in vertical anime start");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("hi sam", "i am in verticalscan anime end");
					 String scans_s = SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running");
					 int scans = Integer.parseInt(scans_s);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("hi sam", "i am in verticalscan anime repeat");
				String scans_s = SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running");
				int scans = Integer.parseInt(scans_s);
			}
		});
		zoom_in.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		zoom_out.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		//click listener for the buttons
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Localytics.tagEvent("Scan cancel selected from mainscanactivity");
				Selviza.tracker().send(new HitBuilders.EventBuilder()
						.setCategory("Layout-Button")
						.setAction("Click")
						.setLabel("Cancel-Scan")
						.build());
				
				// A positive count means the scan is still running, so the button cancels it.
				// Otherwise the button is showing "DONE !!" and returns to MainActivity.
				String scans_s = SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running");
				int scans = Integer.parseInt(scans_s);

				if(scans > 0 ){
					//back to ScanALlAppsActivity
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "no");
					// Writes "To_scan" as "no" and "progress_notify" as "stop", then pauses two
					// seconds on the main thread before opening ScanAllAppsActivity.
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "progress_notify", "stop");

					Log.e("hi sam", " ####### Qservice Stopped in MainScanActivity");
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the thread's interrupted state is not
						// lost.
						Thread.currentThread().interrupt();
					}
					Intent scanAllAppsIntent = new Intent(MainScanActivity.this,ScanAllAppsActivity.class);
					startActivity(scanAllAppsIntent);
					Log.e("hi sam", " ####### going to cancel activity from Mainscan activity");
					// Setting this to 0 keeps onDestroy from starting NotificationService after a
					// cancel.
					destroy_control = 0;
					finish();

				}else{
					Intent startMain = new Intent(MainScanActivity.this,MainActivity.class);
					finish();
					startActivity(startMain);
				}

			}
		});

		//button to Go to Scan logs 
		scanHistory.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Localytics.tagEvent("Scan Results opened from main scan activity");
				Selviza.tracker().send(new HitBuilders.EventBuilder()
				.setCategory("ImageView-Button")
				.setAction("Click")
				.setLabel("Scan-Result-From-Running-Scan")
				.build());
				
				Intent intent;
				intent = new Intent(getApplicationContext(), MainActivity.class) ;                    	
				intent.putExtra("scan_history_redirect", true);
				startActivity(intent);
				finish();
			}
		});

		
		//button to go to the Summary of the Scans
		scanPhone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Selviza.tracker().send(new HitBuilders.EventBuilder()
									.setCategory("ImageView-Button")
									.setAction("Click")
									.setLabel("To-DashBoard-From-Scan-Complete")
									.build());
				
				String scans_s = SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running");
				int scans = Integer.parseInt(scans_s);
				// The circle opens MainActivity only after the scan has finished; while a scan
				// runs, taps do nothing.
				if(scans == 0){
					Intent startMain = new Intent(MainScanActivity.this,MainActivity.class);
					finish();
					startActivity(startMain);
				}
			}
		});

        // initial donutProgress value
		donutProgress =  (DonutProgress) findViewById(R.id.donut_progress);
		donutProgress.setFinishedStrokeColor(Color.rgb(48,143,167));
		donutProgress.setUnfinishedStrokeColor(Color.WHITE);
		donutProgress.setUnfinishedStrokeWidth(3);
		donutProgress.setFinishedStrokeWidth(4);
		donutProgress.setAlpha(4f);
		donutProgress.setRotation(270);
	}

	/*
	 * On Start Function to debug the Activity
	 */
	@Override
	public void onStart() {
		super.onStart();  // Always call the superclass method first
		Log.e("##### hi sam","##### Activity srart");
	}

	/*
	 * On Stop Function to debug the Activity
	 */

	@Override
	public void onStop() {
		super.onStop();  // Always call the superclass method first
		Log.e("##### hi sam","##### Activity stop");
	}

	/*
	 * On Resume Function to debug the Activity
	 */
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first

		// Stops any diag2 animation left on the image when the screen comes back.
		diag2Image.clearAnimation();
		// Each resume opens an analytics session, tags this screen and uploads the queued events.
		Localytics.openSession();
		Localytics.tagScreen("MainScanActivity");
		Localytics.upload();

		Log.e("##### hi sam","##### Activity resume");
	}

	/*
	 * On Re-Start Function to debug the Activity
	 */
	@Override
	public void onRestart() {
		super.onRestart();  // Always call the superclass method first
		Log.e("##### hi sam","##### Activity resrart");
	}

	/*
	 * On Destroy Function
	 * At destroy starts the notif service if scan is running
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();  // Always call the superclass method first
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 19 is cancelled whenever this screen is destroyed, whatever the scan state.
		notificationManager.cancel(19 /* ID of notification */);
		// The receivers registered in onCreate end with this activity.
		unregisterReceiver(receiver);
		unregisterReceiver(scanReceiver);
		// The check keeps a newer instance's reference from being cleared when an older instance
		// is destroyed.
		if(mainScanActivity == this){
			mainScanActivity = null;
		}
		// destroy_control is 0 only when the cancel button has left the screen.
		if(destroy_control == 1)
		{
			int scans = (Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running")));
			// NotificationService is started only if the scan was marked as run ("scan_run" is
			// "yes", unset before the first scan is prepared) and apps are still left to scan.
			if("yes".equals(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_run")) && scans > 0 )		{
				Intent event_service = new Intent(this, NotificationService.class);
				startService(event_service);

			}	}
	}

	/*
	 * On Pause Function to debug the Activity
	 */
	@Override
	public void onPause() {
		super.onPause();  // Always call the superclass method first
		Log.e("##### hi sam","##### Activity pause");
	}

	/*
	 * Function to return whether the service is running or not
	 */

	private boolean isMyServiceRunning(Context ctx, String serviceName) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Searches the running services by class name and returns true at the first match. On
		// recent Android versions this list holds only the caller's own services.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				Log.i("Dhukhche","ki");
				return true;
			}
		}
		return false;
	}



	AppResults  appResults;
	//Override of the back press Button
	@Override
	public void onBackPressed() {

		Log.e("#######appresultsize", String.valueOf(appResults.getDbSize()));
		
		// Back always opens MainActivity instead of returning to an earlier screen, because
		// clearActivityTop finished those screens.
		Intent startMain = new Intent(this,MainActivity.class);
		finish();
		startActivity(startMain);
		super.onBackPressed();
	}


	/*
	 * main function to get all the apps which are installed and has a launch intent in it.
	 * and there package sizes doesn't exceed a permisible sizes.
	 */
	private void getAllApps() {
		// checkForLaunchIntent runs first, so every entry already meets its name and
		// "max_app_size" rules. This pass then also applies the "MinAppSize" choice: "< 50 MB"
		// allows 50,000,000 bytes, "< 40 MB" allows 40,000,000, and any other value allows
		// 30,000,000.
		List<PackageInfo> appList = checkForLaunchIntent(packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS));
		// Replaces the applist field, which PrepareScan also reads.
		applist = new ArrayList<PackageInfo>();  // final List of all the packages 

		for(int i=0;i<appList.size();i++){

			if(!(appList.get(i).packageName.contains("com.google")) && !(appList.get(i).packageName.contains("com.android"))){
				File file = new File(appList.get(i).applicationInfo.publicSourceDir);
				// Get length of file in bytes
				long fileSizeInBytes = file.length();
				long fSize;
				String stringSpinner = SelvizaPreferences.getSharedPreferences(getApplicationContext(), "MinAppSize");
				if(stringSpinner.equals("< 50 MB")){
					fSize = 50000000;
				}
				else if(stringSpinner.equals("< 40 MB")){
					fSize = 40000000;
				}
				else {
					fSize = 30000000;

				}
				if(  fileSizeInBytes <= fSize)

				{ 
					applist.add(appList.get(i));

				}
			}
		}
		Log.e("App Size","In Else"   );
	}	

	/*
	 * function to open a dialog box when back is clicked
	 */
	public void openCancelNote(View view) {
		Log.i("In open", "open cancel note");
		// Asks the user to confirm leaving. Yes finishes this screen and opens MainActivity; No
		// only closes the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Set the message show for the Alert time
		alertDialogBuilder.setMessage("Scan is in progress do you really want to go back");

		// Set the positive button with yes name
		alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent startMain = new Intent(MainScanActivity.this,MainActivity.class);
				finish();
				startActivity(startMain);
				// "splash" is set to "0" only when it has never been stored.
				if((SelvizaPreferences.getSharedPreferences(getApplicationContext(), "splash"))==null){
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "splash", "0");
				}

			}
		});


		// Set the Negative button with No name
		alertDialogBuilder
		.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		// Create the Alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// Show the Alert Dialog box
		alertDialog.show();

	}


	/*
	 * AsyncTask to get the list of apps on the Scan button pressed
	 */
	class GetAllApps extends AsyncTask<String, Void , String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the shared pd field, which PrepareScan also assigns. The spinner cannot be
			// cancelled and stays until onPostExecute dismisses it.
			pd = new ProgressDialog(MainScanActivity.this);
			pd.setCancelable(false);
			pd.setMessage("getting Apps");
			pd.setTitle("");  
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// getAllApps runs on the background thread and writes the applist field.
			getAllApps();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss(); 

		}
	}

	/*
	 *  AsyncTask to prepare the scans
	 */

	class PrepareScan extends AsyncTask<String, Void, String>{ 	      

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner that cannot be cancelled covers the screen while the package list is built
			// and queued.
			pd = new ProgressDialog(MainScanActivity.this);
			pd.setCancelable(false);
			pd.setMessage("preparing scans");
			pd.setTitle("Selviza Scanner");  
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}      

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. It picks the package list by scanControl and writes it to
			// the queue store before onPostExecute starts the service.
			switch(scanControl){     // scan Controller 
			case 0:applist = checkForIntent(selectList);
			break;
			case 1:applist = checkForIntent(selectList);
			break;
			case 2:applist = checkForLaunchIntent(packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS));
			break;            	
			}
			 
			// createAppQueue clears the previous queue even when no package passed the filters.
			createAppQueue(applist);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);     // scan prepared, start the queue service and update the UI

			// No app passed the filters: nothing is queued and the home screen opens again.
			if(applist.isEmpty()){
				pd.dismiss();
				Toast.makeText(MainScanActivity.this,"0 scans added to the scan queue", Toast.LENGTH_LONG).show();
				Intent startMain = new Intent(MainScanActivity.this,MainActivity.class);
				finish();
				startActivity(startMain);
				return;
			}
			incr = 0;
			// Each finished app adds this share to the progress. With 8 apps it is 0.125, so 3
			// done apps give 0.375, shown as "38%".
			incr = ((float)1/applist.size());         
			progress = 0;                                // a variable to update the progress  bar
			Log.e("App Size","Size: " + applist.size());
			Log.e("Increament: ","Increament: " + incr);         
			// These preferences are the state that the receivers and a restored screen read:
			// "progress" starts at "0.0", "Total" holds the app count and "current_scan_package"
			// holds the first package.
			SelvizaPreferences.saveSharedPreferences(MainScanActivity.this, "progress", String.valueOf(progress));  
			SelvizaPreferences.saveSharedPreferences(MainScanActivity.this, "incr", String.valueOf(incr));
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "Total", String.valueOf(applist.size()));   
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "current_scan_package", String.valueOf(applist.get(0).packageName));  

			// Progress is 0 here, so the text reads "00%".
			if(progress < 0.1){
				progressText.setText("0"+(Math.round(progress*100))+"%");
			}
			else{
				progressText.setText((Math.round(progress*100))+"%");
			}

			// total_no_apps is read back from "Total", the value saved just above.
			total_no_apps = (Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "Total")));

			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "total_no_apps", String.valueOf(total_no_apps));   

			no_of_scan_apps = 0;

			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "no_scan_apps", String.valueOf(no_of_scan_apps));   
			noOfScanText.setText(no_of_scan_apps+"/"+total_no_apps); 	 // total scans update 


			Intent serviceIntent = new Intent(MainScanActivity.this,QueueService.class);       // starts the queue service as now there is entries in the queue
			// For an all-apps scan, selectList is still its initial empty list, so "AppList"
			// carries no names.
			serviceIntent.putExtra("AppList", selectList);
			startService(serviceIntent);  
			// "scan_running" holds the number of apps left; the receivers, the buttons and
			// onDestroy compare it with 0.
			SelvizaPreferences.saveSharedPreferences(MainScanActivity.this, "scan_running", String.valueOf(applist.size()));					
			Toast.makeText(MainScanActivity.this,applist.size() + " scans added to the scan queue", Toast.LENGTH_LONG).show();
			// "scan_run" set to "yes" lets onDestroy hand a running scan to NotificationService.
			SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_run", "yes");

			diag2Image.setImageDrawable(getAppIcon(mcontext, SelvizaPreferences.getSharedPreferences(mcontext,"current_scan_package")));
			currentApkText.setText( "Scanning: "+SelvizaPreferences.getSharedPreferences(mcontext, "current_scan_package"));
			// The spinner is dismissed last, after the screen shows the first package and starts
			// the sweep animation.
			topScanVertical.startAnimation(topScanVerticalAnim);
			pd.dismiss(); 
		}	
	}

	/*
	 *  Scan Service 
	 */

	public class ScanServiceReceiver extends BroadcastReceiver{  
		public static final String ACTION_RESP = "ScanServiceDone";    

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Inside"," Scan Service Receiver");
			// Reloads the shared progress field from preferences before the refresh is handed on.
			String storedProgress = (SelvizaPreferences.getSharedPreferences(getApplicationContext(),"progress"));
			progress = Float.parseFloat(storedProgress);
			Log.i("Inscan Service receiver", storedProgress);
			if(progress < 0.1){
				if((Math.round(progress*100))==10){

				}
			}
			// An app finished by ScanService refreshes the screen as a cached one does.
			receiver.onReceive(context, new Intent().putExtra("Cache", true));

		}
	}

	/*
	 *  Queue Service 
	 */

	public class QueueRequestReceiver extends BroadcastReceiver    // Broadcast receiver for queue updates
	{    
		public static final String ACTION_RESP = "QueueServiceDone";    

		@Override
		public void onReceive(Context context, Intent intent) {


			Log.i("Inside","Receiver");
			// Only broadcasts that carry the "Cache" extra set to true update the screen; other
			// broadcasts are only logged.
			boolean fromCache = intent.getBooleanExtra("Cache", false);
			if(fromCache){
				// The count is read once per broadcast, so the finish check below uses the same
				// value as the progress update.
				int scans = (Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplication(),"scan_running")));
				if(scans >= 0){	
					String storedProgress = (SelvizaPreferences.getSharedPreferences(getApplicationContext(),"progress"));    //updating progress percentage in the central scan tab
					progress = Float.parseFloat(storedProgress);
					Log.i("Progress in receiver",storedProgress);
					if(!scanHistory.isShown()){
						scanHistory.setVisibility(View.VISIBLE);
					}
					// Restarting diag2 swaps the centre icon to the next package when the
					// animation ends (see its listener).
					diag2Image.startAnimation(diag2);
					animate(donutProgress, null, Math.round(progress*100), 250);
					// The field counts updates, but the text below shows the stored "no_scan_apps"
					// value instead.
					no_of_scan_apps++; 
					currentApkText.setText( "Scanning: "+SelvizaPreferences.getSharedPreferences(mcontext, "current_scan_package"));
					int animateValue2 = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "Total"));
					animateValue2 -= scans;
					
					noOfScanText.setText(SelvizaPreferences.getSharedPreferences(getApplication(), "no_scan_apps")+"/"+SelvizaPreferences.getSharedPreferences(getApplication(), "total_no_apps"));

					// Same padding as on restore: 0.04 shows as "04%", 0.35 as "35%".
					if(progress < 0.1){    
						if((Math.round(progress*100))==10){
							progressText.setText((Math.round(progress*100))+"%");
						}
						else{
							progressText.setText("0"+(Math.round(progress*100))+"%");
						}  
					}
					else{
						progressText.setText((Math.round(progress*100))+"%");
					}

				}
				// Same finishing steps as in onCreate: the finished image, a "DONE !!" button and
				// one averaged scan log entry, once per scan. The stored count is then reset to "0".
				if(scans == 0 && !cancelText.getText().toString().equals("DONE !!")){

					diag2Image.clearAnimation();
					topScanVertical.clearAnimation();
					topScanVerticalAnim.cancel();
					topScanVerticalAnim.reset();	
					topScanVertical.setVisibility(View.INVISIBLE);
					diag2Image.setImageResource(R.drawable.scan_finish);
					currentApkText.setVisibility(View.INVISIBLE);
					progressText.setText("");
					cancel.setBackgroundResource(R.drawable.blue_clicked);
					cancelText.setText("DONE !!");
					ScanLog scanlog = new ScanLog(getApplicationContext());
					co.selviza.android.database.ScanLogDb scanDetails = new co.selviza.android.database.ScanLogDb();
					Date date=new Date();
					int averageScore = 0;
					int dataCount = 0;
					AppResults appR = new AppResults(getApplicationContext());
					// Same averaging as in onCreate: status words and empty scores are skipped,
					// and integer division drops the remainder.
					List<AppResultsDb> appResultsdb = appR.getAllFromDb(); 
					if(appResultsdb != null ){
						for(int i=0;i<appResultsdb.size();i++){
							if(   !(appResultsdb.get(i).getScore().equalsIgnoreCase("")) 
									&& !(appResultsdb.get(i).getScore().equals("Running"))
									&& !(appResultsdb.get(i).getScore().equals("Uploading"))
									&& !(appResultsdb.get(i).getScore().equals("Queued"))
									&& !(appResultsdb.get(i).getScore().equals("Unsupported")) ){
								averageScore += (Integer.parseInt(appResultsdb.get(i).getScore()));
								dataCount += 1;
							}
						}
						if(appResultsdb.size() > 0 && dataCount>0){	
							averageScore = averageScore/dataCount;
						}
					}

					if(averageScore == 0){
						averageScore++;
					}
					scanDetails.setScan_date(date);
					scanDetails.setScore(String.valueOf(averageScore));
					scanDetails.setScan_type(scan_type);
					scanlog.addScanInfo(scanDetails);

					SelvizaPreferences.saveSharedPreferences(MainScanActivity.this, "scan_running", "0");
				}
			}
		}
	}

	// clears all other activities at the top of the task. 
	public void clearActivityTop(){
		// Each of these screens keeps a static reference to its live instance, and every one that
		// is set is finished here. MainActivity's containerFragment reference is cleared before
		// that activity finishes.
		if(MainActivity.mainActivity != null){
			MainActivity.containerFragment = null;
			MainActivity.mainActivity.finish();				
		}	

		if(ScanAllAppsActivity.scanAllAppsActivity != null){
			ScanAllAppsActivity.scanAllAppsActivity.finish();				
		}	
		if(ScanLogActivity1.scanLogActivity1 != null){
			ScanLogActivity1.scanLogActivity1.finish();				
		}	
		if(WifiActivity.wifiActivity != null){
			WifiActivity.wifiActivity.finish();				
		}	

		if(WifiDetailsActivity.wifiDetailsActivity != null){
			WifiDetailsActivity.wifiDetailsActivity.finish();				
		}	
		if(HelpActivity.helpActivity != null){
			HelpActivity.helpActivity.finish();				
		}	

		if(FaqActivity.faqActivity != null){
			FaqActivity.faqActivity.finish();				
		}			
	}
}
