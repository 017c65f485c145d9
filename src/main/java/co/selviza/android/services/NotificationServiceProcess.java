/*
 * Shows the same kind of scan-progress notification, polling "scan_running", "progress" and
 * "progress_notify" in shared preferences every 500 ms. It redraws a custom layout with a progress
 * bar, a percentage and a cancel button. The loop ends when the remaining count is zero or a stop
 * is requested. Only the first case posts a final "Scan complete" notification that opens
 * MainActivity.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.receivers.ScanCancelListener;

public class NotificationServiceProcess extends IntentService {

	int scans;
	int control = 1;

	NotificationCompat.Builder mBuilder;

	NotificationManager notificationManager;

	public NotificationServiceProcess() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// This is reset per intent so that a stop seen in an earlier run does not suppress this
		// run's completion notice.
		control = 1;

		Intent i = new Intent(this, MainScanActivity.class);
		// The MainScanActivity intent carries only "scan_running", and request code 1 with
		// FLAG_UPDATE_CURRENT overwrites the extras of any matching PendingIntent.
		i.putExtra("scan_running", true);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(i);
		PendingIntent pIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
		Intent switchIntent = new Intent(this, ScanCancelListener.class);
		PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(this, 0, switchIntent, 0);

		// The accent color comes from the app's color resource rather than a parsed literal.
		int color = getResources().getColor(R.color.blue);
		remoteViews.setOnClickPendingIntent(R.id.cancel_scan, pendingSwitchIntent);

		mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.notification).setColor(color).setContentTitle("Selviza Vulnerability Scanner").setDeleteIntent(pIntent).setContentIntent(pIntent).setContent(remoteViews).setAutoCancel(true);

		notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		scans = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));
		Log.e("in notification service #####no of scans remain: ", SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));

		// The poll runs on the IntentService worker thread, so later intents to this service queue
		// behind it until it exits.
		while (scans > 0) {

			String status = SelvizaPreferences.getSharedPreferences(getApplicationContext(), "progress_notify");
			// A "stop" value ends polling immediately and leaves the last progress state as the
			// visible notification.
			if (status != null && status.equals("stop")) {
					control = 0;
					break;
			}

			Log.d("in LOOP", SelvizaPreferences.getSharedPreferences(this, "progress"));

			// The stored fraction is scaled and truncated. For example, "0.999" becomes 99, and
			// "1" becomes 100.
			remoteViews.setProgressBar(R.id.horizontal_progress, 100, (int) (100 * Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "progress"))), false);
			remoteViews.setTextViewText(R.id.bottomtext, String.valueOf((int) (100 * Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "progress")))) + "%");
			// Id 19 is also the id NotificationService posts under, so both services write the
			// same notification slot.
			notificationManager.notify(19, mBuilder.build());
			try {

				Thread.sleep(500);

			} catch (InterruptedException e) {
				Log.d("sefefe", "sleep failure");
			}

			scans = Integer.parseInt(SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running"));

		}
		// This runs only when the remaining count reached zero without a stop, and it replaces the
		// progress layout with plain "Scan complete" text.
		if (control == 1) {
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
