/*
 * Stand-in for the Localytics analytics library, which no registry serves. It sends nothing
 * anywhere: sessions, screens and events are only written to the log.
 */
package com.localytics.android;

import android.util.Log;

public final class Localytics {
    private static final String TAG = "Localytics";

    private Localytics() {
    }

    public static void openSession() {
        Log.d(TAG, "session opened");
    }

    public static void tagScreen(String screen) {
        Log.d(TAG, "screen " + screen);
    }

    public static void tagEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void upload() {
        Log.d(TAG, "upload");
    }
}
