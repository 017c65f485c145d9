/*
 * Decides from shared preferences whether scanning should continue. When "scan_run" is "yes" and
 * the "scan_running" count is above zero, it starts NotificationService for progress display and
 * QueueService for the queue. Otherwise it resets the count to "0". Both branches set "To_scan" to
 * "yes", and nothing happens while "scan_running" is unset.
 */
package co.selviza.android.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;

public class HandlerService extends IntentService {

	NotificationCompat.Builder mBuilder;

	NotificationManager notificationManager;

	public HandlerService() {
		super("NotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

			String scanStr = SelvizaPreferences.getSharedPreferences(getApplication(), "scan_running");
			if (scanStr != null) {
				int scans = Integer.parseInt(scanStr);
				// starting the notification service
				if (SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_run").equals("yes") && scans > 0) {
					
					// This must be written before NotificationService starts. That service's loop
					// ends as soon as "progress_notify" reads "stop", so a value left from an
					// earlier cancel would end it at once.
					SelvizaPreferences.saveSharedPreferences(getApplication(), "progress_notify", "allow");

					Intent notificationIntent = new Intent(this, NotificationService.class);
					startService(notificationIntent);
					Log.w("hi robin########################################################################", "another process started");

					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
					Intent queueIntent = new Intent(this, QueueService.class);
					startService(queueIntent);
				} else {
					SelvizaPreferences.saveSharedPreferences(getApplicationContext(), "To_scan", "yes");
					SelvizaPreferences.saveSharedPreferences(this,"scan_running","0");
				}
			}
	}

	public boolean isMyServiceRunning(String serviceName) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The comparison is against the full
		// class name, so callers must pass a fully qualified name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				Log.i("Dhukhche", "ki");
				return true;
			}
		}
		return false;
	}
}
