/*
 * Keeps a scan-progress notification up to date until the remaining scan count in preferences
 * reaches zero. Every half second it reads "scan_running" for that count, "progress" for a
 * fraction shown as a bar and percentage, and "progress_notify" for a stop request. If the count
 * drops to zero without a stop, the notification is replaced by a "Scan complete" one that opens
 * MainActivity. After a stop, nothing further is posted.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.receivers.ScanCancelListener;

public class NotificationService extends IntentService {

	 int scans;
	 int control=1;

	NotificationCompat.Builder mBuilder;

	NotificationManager notificationManager;

	public NotificationService() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// This is reset on every intent because the field keeps the value set by the previous run.
		control=1;

		Intent i = new Intent(this, MainScanActivity.class);
		i.putExtra("scan_running", true);
		i.putExtra("scan_progress_notify", true);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(i);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras. The completion notification later does the same with its own target.
		PendingIntent pIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

		int color = Color.parseColor("#3f84c5");
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
		Intent switchIntent = new Intent(this, ScanCancelListener.class);
		PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(this, 0, switchIntent, 0);
		// The cancel button in the custom layout sends a broadcast to ScanCancelListener rather
		// than opening an activity.
		remoteViews.setOnClickPendingIntent(R.id.cancel_scan, pendingSwitchIntent);

		mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.notification).setColor(color).setContentTitle("Selviza Vulnerability Scanner").setDeleteIntent(pIntent).setContentIntent(pIntent).setContent(remoteViews).setAutoCancel(true);

		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		scans = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));
		Log.e("in notification service #####no of scans remain: ", SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));

		// This loop holds the service's only worker thread, so any further intent to this service
		// waits until the scan count hits zero or a stop is read.
		while (scans > 0) {
			String status = SelvizaPreferences.getSharedPreferences(getApplicationContext(), "progress_notify");
			if (status != null) {
				if (status.equals("stop")) {
					control=0;
					break;
				}
			}

			Log.d("in LOOP", SelvizaPreferences.getSharedPreferences(this, "progress"));

			// "progress" holds a fraction between zero and one. For "0.375", the cast truncates
			// 37.5 to 37, so the bar is set to 37 and the text reads "37%".
			remoteViews.setProgressBar(R.id.horizontal_progress, 100, (int) (100 * Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "progress"))), false);
			remoteViews.setTextViewText(R.id.bottomtext, String.valueOf((int) (100 * Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "progress")))) + "%");
			// Posting under id 19 on every pass replaces the same notification instead of stacking
			// new ones.
			notificationManager.notify(19, mBuilder.build());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.d("sefefe", "sleep failure");
			}
			scans = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));

		}
		// control is still 1 only when the loop ended because the count reached zero, not because
		// of a stop request.
		if(control==1)
		{
			Intent activityIntent = new Intent(this, MainActivity.class);
			activityIntent.putExtra("scan_running", true);
			stackBuilder = TaskStackBuilder.create(this);

			stackBuilder.addNextIntent(activityIntent);

			pIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.notification).setColor(color).setContentTitle("Selviza Vulnerability Scanner").setContentIntent(pIntent).setAutoCancel(true);
			mBuilder.setContentText("Scan complete");
			notificationManager.notify(19, mBuilder.build());
	
			Log.i("FINISH of onDestroy", "DESTROY");
		}
	}

}
