/*
 * Logs the current time at debug and info level each time the service is started, and does nothing
 * else.
 */
package co.selviza.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;

public class SchedulerEventService extends Service {
	private static final String APP_TAG = "co.selviza.android";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(APP_TAG,
				"event received in service: " + new Date().toString());
		Log.i(APP_TAG, "event received in service: "
				+ new Date().toString());
		// START_NOT_STICKY tells Android not to recreate the service after it is killed unless new
		// start intents are pending.
		return START_NOT_STICKY;
	}

}
