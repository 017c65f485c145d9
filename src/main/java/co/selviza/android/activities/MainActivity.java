/*
 * Runs the app's home screen: on creation it arms a repeating alarm that broadcasts to
 * SchedulerEventReceiver, puts a ContainerFragment into frameHome, builds a custom action bar and
 * fills the navigation drawer's lists from the menu adapters. Static fields such as mainActivity,
 * containerFragment, width, height and menu_languages_adapter expose this activity's state to
 * other classes. onBackPressed works through a fixed order: it closes any open floating menu of
 * the four fragments, then the drawer, then navigates inside the visible fragment's child fragment
 * manager. The static transfer flag lets a back press that only closed a menu stop there.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.adapter.MenuBibleListAdapter;
import co.selviza.android.adapter.MenuLanguagesListAdapter;
import co.selviza.android.adapter.MenuProfileAdapter;
import co.selviza.android.adapter.MenuSeekBarAdapter;
import co.selviza.android.adapter.MenuWheelAdapter;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.fragment.AppDetails;
import co.selviza.android.fragment.AppDetailsListFragment;
import co.selviza.android.fragment.ContainerFragment;
import co.selviza.android.fragment.Emergence;
import co.selviza.android.fragment.FirstScanFragment;
import co.selviza.android.fragment.MainStatusFragment;
import co.selviza.android.receivers.SchedulerEventReceiver;
import co.selviza.android.view.AboutPopup;
import co.selviza.android.view.HelpPopup;
import co.selviza.android.view.TouchInterceptor;
import co.selviza.android.widgets.ActionBarDrawerToggle;
import co.selviza.android.widgets.DrawerArrowDrawable;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

	//to know whether back key was pressed to close popupwindow or to perform task of activity
	public static int transfer=1;
	private RelativeLayout mNavView;
	private ListView mNavBibleSettingsList, mNavSeekBar,mNavStringWheel;
	//Menu option variables
	private TouchInterceptor mNavSwitch;
	private ListView mNavProfileSetting;

	public MenuBibleListAdapter menu_bible_adapter;
	public static MenuLanguagesListAdapter menu_languages_adapter;
	public MenuSeekBarAdapter menuSeekBarAdapter;
	public MenuWheelAdapter menuWheelAdapter;
	public MenuProfileAdapter menuProfileAdapter;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerArrowDrawable drawerArrow;
	public static Activity mainActivity;

	public static Emergence emergence;
	public static int height, width;

	public static ProgressDialog ScanProgress;
	public static TextView appSize, appSizeText;

	public static ContainerFragment containerFragment;
	public AboutPopup aboutPopup;
	public HelpPopup helpPopup;
	public ImageView ivDownArrow, imgRightTopPop;
	public TextView mtxtTitle;
	private LinearLayout rateUs;
	private static final String APP_TAG = "co.selviza.android.receicers";
	/**
	 * Repeat interval in milliseconds for the alarm set in onCreate, so SchedulerEventReceiver
	 * fires every 20 seconds.
	 */
	private static final int EXEC_INTERVAL = 20000;

	private TouchInterceptor.DropListener dropListener = new TouchInterceptor.DropListener() {
		public void drop(int from, int to) {

			if (from != to) {
				menu_languages_adapter.notifyDataSetChanged();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to run before setContentView, so the action bar feature is
		// requested first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		// Other classes reach this instance through the static field, for example the static
		// showHelp, which casts its Context back to MainActivity.
		mainActivity = this;
		setContentView(R.layout.activity_main);
		Selviza.tracker().setScreenName("MainActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
			Log.w("HI#####","I AM HERE BUDDY");
			Log.d(APP_TAG,
					"SchedulerSetupReceiver.onReceive() called and will call another Receiver");
			Log.i(APP_TAG,
					"SchedulerSetupReceiver.onReceive() called and will call another Receiver");
			AlarmManager mgr = (AlarmManager) getApplication()
					.getSystemService(ALARM_SERVICE);
			Intent schedReceiverIntent = new Intent(this.getApplication(),
					SchedulerEventReceiver.class);
			// FLAG_CANCEL_CURRENT cancels any pending intent with the same request code and intent
			// left by an earlier onCreate before a new one is built, so the alarm below is armed
			// with the new one.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(
					this.getApplication(), 0, schedReceiverIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, 20);
			// RTC_WAKEUP uses wall-clock time and wakes the device; the first broadcast comes 20
			// seconds after now and then repeats every EXEC_INTERVAL milliseconds.
			mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					EXEC_INTERVAL, alarmIntent);

		// A ContainerFragment restored from saved state is kept; only without one is a new one
		// added to frameHome below.
		containerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentById(R.id.frameHome);
		// Screen size in pixels is stored in the static width and height for use outside this
		// class.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		transfer = 1;
		
		if (containerFragment == null) {
			containerFragment = new ContainerFragment();
			getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.frameHome, containerFragment)
			.commit();
		}
		Log.w("HI#####","I AM HERE");
		// Any exception thrown while the action bar is set up is caught at the end of this block
		// and dropped, so the drawer setup after it still runs.
		try {
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.white)));
			ivDownArrow = new ImageView(this);
			ivDownArrow.setImageResource(R.drawable.ic_arrow_drop_down_white);
			ab.setCustomView(R.layout.actionbar_layout);
			
			// The font is loaded from the app's assets and used for the action bar title only.
			Typeface face = Typeface.createFromAsset(getAssets(), "vanera.otf");

			

			ivDownArrow = (ImageView) ab.getCustomView().findViewById(
					R.id.img_dropdown);
			
			imgRightTopPop = (ImageView) ab.getCustomView().findViewById(
					R.id.image_top);
			
			imgRightTopPop.setVisibility(View.VISIBLE);
			ab.setDisplayShowCustomEnabled(true);
			mtxtTitle = (TextView) ab.getCustomView()
					.findViewById(R.id.txt_title);
			mtxtTitle.setTypeface(face);
			
			mtxtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			ivDownArrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			
			aboutPopup = new AboutPopup(this);
			helpPopup =  new HelpPopup(this);
			// Tapping the top-right image opens the about popup, with the dropdown arrow view as
			// its anchor.
			imgRightTopPop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						aboutPopup.showAtLocation(ivDownArrow, 10, -300);
				}
			});
			

		} catch (Exception e) {
		}
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mNavView = (RelativeLayout) findViewById(R.id.navdrawer);
		
		appSizeText = (TextView)findViewById(R.id.app_size_text);
		mNavProfileSetting = (ListView) findViewById(R.id.profileSetting);
		mNavSwitch = (TouchInterceptor) findViewById(R.id.lvNavSwitch);
		mNavSeekBar = (ListView) findViewById(R.id.lvNavSeekBar);
		mNavStringWheel = (ListView) findViewById(R.id.lvNavStringWheel);
		rateUs = (LinearLayout) findViewById(R.id.rate_us);

		// isLayoutRtl is overridden to return false, so the drawer arrow is always drawn left to
		// right.
		drawerArrow = new DrawerArrowDrawable(this) {
			@Override
			public boolean isLayoutRtl() {
				return false;
			}
		};
		// On opening and closing, the toggle calls invalidateOptionsMenu, which makes the system
		// rebuild the menu through onCreateOptionsMenu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				drawerArrow, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				MainActivity.this.invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				MainActivity.this.invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();


		menu_bible_adapter = new MenuBibleListAdapter(this);
		menuProfileAdapter = new MenuProfileAdapter(this);
		menu_languages_adapter = new MenuLanguagesListAdapter(this);
		menuSeekBarAdapter= new MenuSeekBarAdapter(this);
		menuWheelAdapter = new MenuWheelAdapter(this);

		mNavSeekBar.setAdapter(menuSeekBarAdapter);
		// The language list goes into the TouchInterceptor, while the other adapters go into plain
		// ListViews.
		mNavSwitch.setAdapter(menu_languages_adapter);
		mNavStringWheel.setAdapter(menuWheelAdapter);
		mNavProfileSetting.setAdapter(menuProfileAdapter);
		
		// With no stored max_app_size the label shows the default 20MB; a stored value of "50"
		// gives "Max App Size: (50MB)".
		if(SelvizaPreferences.getSharedPreferences(this, "max_app_size")==null)
			appSizeText.setText("Max App Size: (20MB)");
		else
			appSizeText.setText("Max App Size: ("+SelvizaPreferences.getSharedPreferences(this, "max_app_size")+"MB)");
		
		rateUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				
				// Opens the Play Store web listing for this app's own package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

				
			}
		});

	}
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {

         getMenuInflater().inflate(R.menu.menu_main, menu);
         return true;
     }
	 
	  @Override
      public boolean onOptionsItemSelected(MenuItem item) {
              Intent faqlaunch, aboutUslaunch;
              switch (item.getItemId()) {
              // Both menu entries clear the static containerFragment, finish this activity and
              // then start the target activity.
              case R.id.about_us:
                  aboutUslaunch = new Intent(MainActivity.this, AboutUsActivity.class);
                  containerFragment=null;
                  finish();
                  startActivity(aboutUslaunch);
                  break;
              case R.id.faq:
                  faqlaunch = new Intent(MainActivity.this, FaqActivity.class);
                  containerFragment = null;
                  finish();
                  startActivity(faqlaunch);

                  break;
              }

          // This check runs apart from the switch, so the home (drawer arrow) button toggles the
          // drawer: closed if open, open if closed.
          if (item.getItemId() == android.R.id.home) {
              if (mDrawerLayout.isDrawerOpen(mNavView)) {
                  mDrawerLayout.closeDrawer(mNavView);
              } else {
                  mDrawerLayout.openDrawer(mNavView);
              }
          }
          return super.onOptionsItemSelected(item);
      }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs again after state is restored, so the arrow shows whether a restored
		// drawer is open.
		mDrawerToggle.syncState();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle gets the new configuration so its drawable matches the new screen settings.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Each open floating menu is closed without animation, and transfer is set to 0 so this
		// press does nothing else.
		if(MainStatusFragment.menu!=null &&MainStatusFragment.menu.isOpened()){
			MainStatusFragment.menu.close(false);
			transfer=0;
		}
		if(FirstScanFragment.menu !=null && FirstScanFragment.menu.isOpened()){
			FirstScanFragment.menu.close(false);
			transfer=0;
		}
		if(AppDetails.menu !=null && AppDetails.menu.isOpened()){
			AppDetails.menu.close(false);
			transfer=0;
		}
		if(AppDetailsListFragment.menu !=null && AppDetailsListFragment.menu.isOpened()){
			AppDetailsListFragment.menu.close(false);
			transfer=0;
		}
		// With no menu closed, an open drawer is closed first; only a closed drawer lets the press
		// reach fragment navigation.
		if(transfer==1){
		if (mDrawerLayout.isDrawerOpen(mNavView)) {
			mDrawerLayout.closeDrawer(mNavView);
		} else {
			FragmentManager fm = MainActivity.this.getSupportFragmentManager();
			int control=0;
			if (fm != null && fm.getFragments()!=null) {
				
				
			    // Each visible top-level fragment is searched for visible child fragments, and the
			    // child's type decides what the press does.
			    for (Fragment frag : fm.getFragments()) {
			        if (frag!= null && frag.isVisible()) {
			            FragmentManager childFm = frag.getChildFragmentManager();
			            for(Fragment cfrag : childFm.getFragments()){
			            	if(cfrag!= null && cfrag.isVisible() ){
			            		
			            		// Leaving an app details screen swaps in a new MainStatusFragment
			            		// in frameContainer, clears ContainerFragment.AppItems and sets
			            		// control to 1 so the back stack is not popped below.
			            		if(cfrag instanceof AppDetails || cfrag instanceof AppDetailsListFragment){
			            			// Without the scan_history_redirect extra the press always
			            			// goes back to the status screen; with it, a running scan is
			            			// checked first.
			            			if(!getIntent().hasExtra("scan_history_redirect")){
			            			MainStatusFragment mainStatusFragment = new MainStatusFragment();
								childFm.beginTransaction().replace(R.id.frameContainer, mainStatusFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
								Log.e("hi krez", cfrag.toString());
								control=1;
								ContainerFragment.AppItems= null;
			            			}
			            			else{
								// opened from scan history: resume a running scan if there is one
								String scan = SelvizaPreferences.getSharedPreferences(
										getApplicationContext(), "scan_running");
								// The scan_running preference holds a count as text, for example
								// "2", which is above 0, so MainScanActivity is started with
								// scan_running true and this activity finishes; "0" returns to the
								// status screen instead.
								int sc_running = Integer.parseInt(scan);
								if(sc_running>0){
									Intent secondScan = new Intent(getApplicationContext(),MainScanActivity.class);
		            				secondScan.putExtra("scan_running", true);
		            				startActivity(secondScan);
		            				containerFragment= null;
		            				finish();
								}else{
									MainStatusFragment mainStatusFragment = new MainStatusFragment();

									childFm.beginTransaction().replace(R.id.frameContainer, mainStatusFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
									Log.e("hi krez", cfrag.toString());
									control=1;
									ContainerFragment.AppItems= null;
								}
			            			}
								
			            		
			            	}
			            		// On the status or first-scan screen the default back action runs,
			            		// which normally finishes the activity, and the static
			            		// containerFragment is cleared.
			            		if(cfrag instanceof MainStatusFragment || cfrag instanceof FirstScanFragment ){
			           
									super.onBackPressed();
								if(containerFragment!=null)
								{containerFragment=null;}	
							
			            	}
			            	}
			            	
			            	}
			            //when control for backpress back to other fragment
			            if(control==0){
			        	// When no screen was swapped, the child back stack is popped once if it
			        	// has entries and the method returns; with an empty stack only the static
			        	// containerFragment is cleared.
			        	if (childFm.getBackStackEntryCount() > 0) {
						childFm.popBackStack();
						Log.e("hi krez", "i am in if popbackstack");
						return;
						   }
			        	Log.e("hi krez", "i am in else popbackstack");
			        	if (containerFragment != null) {
							containerFragment = null;
						}
					}
			        }Log.e("hi krez", "i am in nowhere in popbackstack");
			    }
			   
			    Log.e("hi krez", "i am in simply popbackstack");
			}
		}
		}
		else{
			// A press that only closed a menu resets the flag here, so the next press works
			// normally again.
			transfer =1;
		}
	}

	private boolean isMyServiceRunning(String serviceName) {
		Boolean ret = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(serviceInfo.service.getClassName())) {
				ret = true;
				Log.i("Dhukhche", "ki");
				break;
			}
		}
		return ret;

	}
	
	@Override
	public void onDestroy () 
	{
		super.onDestroy();
		NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels this app's notification with id 19 when the activity is destroyed.
		nMgr.cancel(19);
		
		Log.e("####################", "i am in mainactivity ondestroy");
	}
	/**
	 * The Context passed in must be a MainActivity, because the popup is anchored on that
	 * activity's ivDownArrow through a cast.
	 */
	public static void showHelp(Context c)
	
	{
		HelpPopup helpPopup = new HelpPopup(c);
		helpPopup.showAtLocation(((MainActivity)c).ivDownArrow, 0, 0);
	}
	@Override
	public void onResume(){
		super.onResume();
        // Each resume opens a Localytics session, tags this screen and asks for queued data to be
        // uploaded.
        Localytics.openSession();
        Localytics.tagScreen("MainActivity");
        Localytics.upload();
	}
	
	}
