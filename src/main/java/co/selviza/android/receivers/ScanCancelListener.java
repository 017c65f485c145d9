/*
 * Handles the "cancel all scans" notification action by marking scanning stopped in preferences,
 * logging an analytics event and removing the progress notification with id 19. It then pauses one
 * second, finishes any running ScanAllAppsActivity through its static reference, and starts a
 * fresh one.
 */
package co.selviza.android.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.activities.ScanAllAppsActivity;
import co.selviza.android.config.SelvizaPreferences;

import com.localytics.android.Localytics;

/**
 * Receiver for cancelling scanning of all apps
 */
public class ScanCancelListener extends  BroadcastReceiver {
	

	@Override
	public void onReceive(final Context context, Intent intent) {
		Localytics.tagEvent("All scans canceld from notification");
		// These preference flags are the stop signal: "To_scan" is set to "no" and
		// "progress_notify" to "stop".
		SelvizaPreferences.saveSharedPreferences(context, "To_scan", "no");
		SelvizaPreferences.saveSharedPreferences(context,"progress_notify","stop");
		Log.e("hi krez"," ####### Qservice Stopped in MainScanActivity");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(19);
		 try {
			 // The pause blocks the receiver thread for one second. If it is interrupted, the
			 // interrupt flag is set again and the cancel goes on without the full wait.
			 Thread.sleep(1000);
		 } catch (InterruptedException excep) {
			 Thread.currentThread().interrupt();
		 }
		 if(ScanAllAppsActivity.scanAllAppsActivity!=null){
			ScanAllAppsActivity.scanAllAppsActivity.finish();
		 }

		Intent scanAllAppsIntent = new Intent(context, ScanAllAppsActivity.class);
		// A receiver context is not an activity, so a new task flag is needed to start the
		// activity.
		scanAllAppsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(scanAllAppsIntent);
	}

}
