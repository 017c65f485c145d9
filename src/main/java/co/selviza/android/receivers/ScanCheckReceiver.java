/*
 * Opens the app on a screen that depends on whether a scan queue is active. It does this by
 * checking the running-services list for QueueService or QueueServiceProcess by class name. If
 * neither is running, MainActivity opens; otherwise MainScanActivity opens with "scan_running" set
 * to true.
 */
package co.selviza.android.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;

/**
 * Receiver for checking whether queue service is running or not on selviza
 */
public class ScanCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isRunning = false;
		boolean isRunningProcess = false;

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole running-service list, so no running instance is
		// missed by a size limit.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("co.selviza.android.services.QueueService".equals(service.service.getClassName())) {
				Log.i("Dhukhche", "ki");
				isRunning = true;
			}
		}

		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("co.selviza.android.services.QueueServiceProcess".equals(service.service.getClassName())) {
				Log.i("Dhukhche", "ki");
				isRunningProcess = true;
			}
		}
			// Either service running is enough to open the scan screen; only when both are absent
			// does the main screen open.
			if (isRunning == false && isRunningProcess == false) {

			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
			
		} 
		else {

			Intent scanIntent = new Intent(context, MainScanActivity.class);
			scanIntent.putExtra("scan_running", true);
			scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(scanIntent);
			
		}
	}
}
