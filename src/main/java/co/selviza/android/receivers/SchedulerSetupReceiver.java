package co.selviza.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for scheduler setup events; it currently does nothing
 */

public class SchedulerSetupReceiver extends BroadcastReceiver {
    /** tag for application */
    private static final String APP_TAG = "co.selviza.android.receicers";


    /** The interval is 20 seconds */
    private static final int EXEC_INTERVAL = 1000 * 20;


    /** On receiving the intent, this method is called */
    @Override
    public void onReceive(Context ctx, Intent intent) {
    }
}
