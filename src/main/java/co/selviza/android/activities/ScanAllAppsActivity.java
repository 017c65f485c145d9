/*
 * Shows the apps waiting in the scan queue as a grid so the user can drop some of them or cancel
 * every scan. onCreate records the static handle, finishes other open screens, then runs
 * LoadApplications on the thread pool: it reads the queue database off the UI thread, builds one
 * AppItemCancel per listed package and hands the list to the grid adapter. The two buttons read
 * and rewrite scan state kept in SelvizaPreferences ("scan_running", "To_scan", "total_no_apps",
 * "progress", "incr"). They then either restart QueueService and open MainScanActivity, or reset
 * "scan_running" to "0" and return to MainActivity.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.adapter.ScanAllAppsGridCustomAdapter;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppQueue;
import co.selviza.android.database.AppQueueDb;
import co.selviza.android.models.AppItemCancel;
import co.selviza.android.services.QueueService;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

public class ScanAllAppsActivity extends Activity
{
	/**
	 * Static handle to the current instance, set in onCreate and cleared when it is destroyed.
	 */
	public static Activity scanAllAppsActivity;
	GridView gv;
	TextView Title;
	LinearLayout cancelAll;
	LinearLayout done;
	/**
	 * Filled by LoadApplications in the background and read by the Done button; an entry whose
	 * getControl() is 1 is removed from the queue.
	 */
	List<AppItemCancel> AppItemsCancel = null;
	ScanAllAppsGridCustomAdapter gridAdapter = null;
	AppQueue appQ = null;
	private List<AppQueueDb> appQueue = null;
	/**
	 * Reset on every Done click and used to shrink the stored "total_no_apps" by the number of
	 * selected entries.
	 */
	int remove_count = 0;
	int total_no_apps;
	int no_scan_apps;
	LoadApplications apptask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_allapps_layout);

		/*INTEGRATED GOOGLE ANALYTICS SNIPPET*/
		Selviza.tracker().setScreenName("ScanCancelActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		/*-----------------------------------------------------------------*/

		
		scanAllAppsActivity = this;
		Title = (TextView) findViewById(R.id.txt_title_3);
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "vanera.otf");
		Title.setTypeface(custom_font);
		initView();

		apptask = new LoadApplications();
		// The thread-pool executor lets this load run alongside any other AsyncTask instead of
		// waiting in the serial queue.
		apptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	public void initView()
	{
		// Runs before the views are bound, so every other screen with a live static handle is
		// finished and this one stays alone on top.
		clearActivityTop();
		gv = (GridView) findViewById(R.id.grid_view);
		appQ = new AppQueue(getApplicationContext());
		cancelAll = (LinearLayout) findViewById(R.id.cancel_all);
		done = (LinearLayout) findViewById(R.id.done);

		// Only creates the list when it is still null, so a second initView call keeps the items
		// already loaded.
		if (AppItemsCancel == null)
		{
			AppItemsCancel = new ArrayList<AppItemCancel>();
		}

		cancelAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Localytics.tagEvent("All scans canceld from scancancel activity");

				/*INTEGRATED GOOGLE ANALYTICS SNIPPET*/
        		Selviza.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("Layout-Button")
                .setAction("Click")
                .setLabel("Cancel-Scan-All")
                .build());
				/*------------------------------------------------*/


				SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
				Toast.makeText(getApplication(), "All scans are cancelled", Toast.LENGTH_LONG).show();
				SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_running", "0");

				AppQueue queue = new AppQueue(MainScanActivity.mcontext);
				queue.clearQueue();

				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				finish();//finishing activity
				startActivity(i);

			}
		});

		done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Localytics.tagEvent("Selected apps are removed from queue from scancancel activity");

				/*INTEGRATED GOOGLE ANALYTICS SNIPPET*/
        		Selviza.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("Layout-Button")
                .setAction("Click")
                .setLabel("Cancel-Scan-Selected")
                .build());
				/*------------------------------------------------*/


				String scan_running = SelvizaPreferences.getSharedPreferences(getApplication(), "scan_running");
				// A missing or non-numeric "scan_running" value makes parseInt throw
				// NumberFormatException. A value of 0 or less skips removal and goes straight back
				// to MainActivity.
				int scans = Integer.parseInt(scan_running);
				remove_count = 0;

				if (scans > 0)
				{
					for (int i = 0; i < AppItemsCancel.size(); i++)
					{
						if (AppItemsCancel.get(i).getControl() == 1)
						{
							Log.e("####### REMOVING APP: ", AppItemsCancel.get(i).getAppId());
							// remove_count is incremented for every selected entry, even when no
							// queued row matches its package name.
							AppQueueDb queuedApp = appQ.getAppByPackageName(AppItemsCancel.get(i).getAppId());
							if (queuedApp != null)
								appQ.removeApp(queuedApp);
							remove_count++;
						}

					}

					// If apps remain after removal, the scan restarts with recomputed progress.
					// Otherwise the selection emptied the queue and the user returns to
					// MainActivity.
					if (appQ.getQueueSize() > 0)
					{

						Intent service_intent = new Intent(ScanAllAppsActivity.this, QueueService.class);
						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
						SelvizaPreferences.saveSharedPreferences(getApplication(), "progress_notify", "allow");
						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_running", String.valueOf(appQ.getQueueSize()));
						SelvizaPreferences.getSharedPreferences(getApplicationContext(), "progress");
						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "Total", String.valueOf(appQ.getQueueSize()));

						total_no_apps = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "total_no_apps"));
						total_no_apps = total_no_apps - remove_count;
						no_scan_apps = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "no_scan_apps"));

						// Progress is the share already scanned and incr is the step per remaining
						// app. Example: stored total 10 and 2 removed gives 8; no_scan_apps 4
						// gives progress 0.5, remaining 0.5, and with 4 apps left in the queue
						// incr is 0.125.
						float progress = ((float) no_scan_apps / total_no_apps);

						Log.e("check progress", String.valueOf(progress));

						float remainingProgress = (1 - progress);

						float incr = remainingProgress / appQ.getQueueSize();

						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "total_no_apps", String.valueOf(total_no_apps));
						SelvizaPreferences.saveSharedPreferences(getApplication(), "incr", String.valueOf(incr));
						SelvizaPreferences.saveSharedPreferences(getApplication(), "progress", String.valueOf(progress));

						if (appQ.getQueueSize() > 0)
						{
							// Records the package that appQ.getApp() returns as the one currently
							// being scanned.
							SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "current_scan_package", appQ.getApp().getPackage_name());
						}

						startService(service_intent);

						Log.e("hi tamsin", " ####### Qservice Started in CancelActivity");


						Intent intent = new Intent(ScanAllAppsActivity.this, MainScanActivity.class);
						intent.putExtra("scan_running", true);
						startActivity(intent);
						finish();

						Log.e("hi tamsin", " ####### going from cancel activity to MainScanActivity");

					} else
					{
						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
						SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_running", "0");

						Intent i = new Intent(ScanAllAppsActivity.this, MainActivity.class);
						finish();//finishing activity
						startActivity(i);
						Toast.makeText(getApplication(), "All scan are removed", Toast.LENGTH_LONG).show();
					}

				} else
				{
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_running", "0");

					Intent i = new Intent(ScanAllAppsActivity.this, MainActivity.class);
					finish();//finishing activity
					startActivity(i);
					Toast.makeText(getApplication(), "All scan are finished", Toast.LENGTH_LONG).show();
				}

			}
		});


	}

	/**
	 * Returns the installed app's label, or "???" when the package manager has no such package.
	 */
	public String getAppName(Context context, String packagename)
	{
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try
		{
			ai = pm.getApplicationInfo(packagename, 0);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			ai = null;
		}
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "???");
	}

	/**
	 * Returns null instead of throwing when the package is not installed, so grid items can hold a
	 * null icon.
	 */
	public Drawable getAppIcon(Context context, String packagename)
	{
		final PackageManager pm = context.getPackageManager();
		Drawable appIcon = null;
		try
		{
			ApplicationInfo ai = pm.getApplicationInfo(packagename, 0);
			Log.e("package Name", packagename);
			appIcon = ai.loadIcon(pm);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
		}
		return appIcon;
	}

	/**
	 * Walks every running service (Integer.MAX_VALUE removes the count cap) and returns true on
	 * the first whose class name equals serviceName.
	 */
	private boolean isMyServiceRunning(Context ctx, String serviceName)
	{
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if (serviceName.equals(service.service.getClassName()))
			{
				Log.i("Dhukhche", "ki");
				return true;
			}
		}
		return false;
	}


	/**
	 * Leaving with Back keeps the queue as it is: the current queue size is written to
	 * "scan_running" and QueueService is started again before MainScanActivity opens.
	 */
	@Override
	public void onBackPressed()
	{
		Intent service_intent = new Intent(ScanAllAppsActivity.this, QueueService.class);
		SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
		SelvizaPreferences.saveSharedPreferences(getApplication(), "progress_notify", "allow");

		SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "scan_running", String.valueOf(appQ.getQueueSize()));

		startService(service_intent);

		Log.e("hi tamsin", " ####### Qservice Started in CancelActivity ###onbackpressed");


		Intent intent = new Intent(ScanAllAppsActivity.this, MainScanActivity.class);
		intent.putExtra("scan_running", true);
		startActivity(intent);
		finish();

		Log.e("hi tamsin", " ####### going from cancel activity to MainScanActivity  ##onbackpressed");

		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A load still running then delivers nothing to this destroyed screen and its dialog.
		apptask.cancel(false);
		// Clears the handle only if it still points to this instance, so a newer instance created
		// meanwhile keeps its own reference.
		if (scanAllAppsActivity == this)
		{
			scanAllAppsActivity = null;
		}

		String scan_running = SelvizaPreferences.getSharedPreferences(getApplication(), "scan_running");
		Integer.parseInt(scan_running);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification posted with id 19 when this screen goes away.
		notificationManager.cancel(19);

	}

	public void clearActivityTop()
	{
		// MainActivity.containerFragment is nulled as well before that screen is finished.
		if (MainActivity.mainActivity != null)
		{
			MainActivity.containerFragment = null;
			MainActivity.mainActivity.finish();
		}
		if (MainScanActivity.mainScanActivity != null)
		{
			MainScanActivity.mainScanActivity.finish();
		}

		if (ScanLogActivity1.scanLogActivity1 != null)
		{
			ScanLogActivity1.scanLogActivity1.finish();
		}
		if (WifiActivity.wifiActivity != null)
		{
			WifiActivity.wifiActivity.finish();
		}

		if (WifiDetailsActivity.wifiDetailsActivity != null)
		{
			WifiDetailsActivity.wifiDetailsActivity.finish();
		}

		if (HelpActivity.helpActivity != null)
		{
			HelpActivity.helpActivity.finish();
		}
		if (FaqActivity.faqActivity !=null)
		{
			FaqActivity.faqActivity.finish();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
        Localytics.openSession();
        Localytics.tagScreen("ScanCancelActivity");
        Localytics.upload();
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread. doInBackground builds the items, and
	 * onPostExecute binds them to the grid and dismisses the dialog.
	 */
	private class LoadApplications extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params)
		{
			appQueue = appQ.getAllFromDb();

			Log.e("hi tamsin", "###### size of appqueu " + String.valueOf(appQueue.size()));

			String googlePackage = "com.google";
			String androidPackage = "com.android";
			String ownPackage = "co.selviza.android";

			for (int i = 0; i < appQueue.size(); i++)
			{
				// contains, not startsWith, is used, so any package name with "com.google",
				// "com.android" or "co.selviza.android" anywhere in it is left out of the grid but
				// stays in the queue.
				if ((appQueue.get(i).getPackage_name().contains(googlePackage)) || (appQueue.get(i).getPackage_name().contains(androidPackage)) || (appQueue.get(i).getPackage_name().contains(ownPackage)))
				{
					continue;
				}

				else
				{
					Log.e("hi tamsin", "###### size of appqueu " + String.valueOf(i));

					AppItemCancel item = new AppItemCancel();
					item.setAppId(appQueue.get(i).getPackage_name());
					// Label and icon lookups go through the package manager in the background, so
					// the UI thread is spared one call per app.
					item.setAppName(getAppName(getApplication(), appQueue.get(i).getPackage_name()));
					item.setAppIcon(getAppIcon(getApplication(), appQueue.get(i).getPackage_name()));
					AppItemsCancel.add(item);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// The adapter is built only after doInBackground returns, so the grid receives the
			// complete list in a single pass.
			gridAdapter = new ScanAllAppsGridCustomAdapter(getApplication(), AppItemsCancel);
			
			gv.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();

			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			progress = ProgressDialog.show(ScanAllAppsActivity.this, null, "Loading application queue...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);
		}

	}


}
