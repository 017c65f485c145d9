/*
 * Stand-in for the Google Analytics Tracker, which no registry serves. A hit is not sent
 * anywhere: it is written to the log together with the current screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "screen=" + screenName + " hit=" + hit);
    }
}
