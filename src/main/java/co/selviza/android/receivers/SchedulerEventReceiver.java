/*
 * Starts SchedulerEventService when a broadcast arrives, but only after the "splash" preference
 * reads "3" and only if that service is not already in the running-services list. No state is kept
 * between broadcasts.
 */
package co.selviza.android.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.services.SchedulerEventService;

/**
 * Receiver that starts the scheduler event service if it is not running yet
 */

public class SchedulerEventReceiver extends BroadcastReceiver {
    /** tag for application */
    private static final String APP_TAG = "co.selviza.android.services";

    /** On receiving the intent, this method is called */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(APP_TAG, "SchedulerEventReceiver.onReceive() called and this will call Service");
        Log.i(APP_TAG, "SchedulerEventReceiver.onReceive() called and this will call Service");
        // A null or non-"3" "splash" value means no service is started, though the logging around
        // it still runs.
        if (SelvizaPreferences.getSharedPreferences(ctx, "splash") != null) {
            if (SelvizaPreferences.getSharedPreferences(ctx, "splash").equals("3")) {
                if(!isMyServiceRunning(ctx,"co.selviza.android.services.SchedulerEventService")) {
                    Intent eventService = new Intent(ctx, SchedulerEventService.class);
                    ctx.startService(eventService);
                }
            }
        }
        Log.i("KKKK", "KKK");
    }
    /**
     * Scans the full running-service list and returns true on the first entry whose class name
     * equals the given fully qualified name, or false when there is no match.
     */
    private boolean isMyServiceRunning(Context c, String serviceName) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(serviceInfo.service.getClassName())) {
                Log.i("Dhukhche", "ki");
                return true;
            }
        }
        return false;
    }
}
