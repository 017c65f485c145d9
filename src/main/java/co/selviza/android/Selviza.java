package co.selviza.android;

import android.app.Application;
import android.os.Build;

import co.selviza.android.config.SelvizaPreferences;

import com.google.android.gms.analytics.Tracker;

/**
 * Application class. Holds the app's one analytics tracker and stores the first-run defaults
 * that screens and services read without a null check.
 */
public class Selviza extends Application {

    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        saveDefault("max_app_size", "20");
        saveDefault("scan_preference", "Automatic");
        saveDefault("Wcheck", "false");
        saveDefault("scan_running", "0");
        // Each API level is worth 4 points, so Android 7.1 (API 25) and newer score 100.
        saveDefault("os_score", String.valueOf(Math.min(100, 4 * Build.VERSION.SDK_INT)));
    }

    // A value that is already stored is kept.
    private void saveDefault(String key, String value) {
        if (SelvizaPreferences.getSharedPreferences(this, key) == null) {
            SelvizaPreferences.saveSharedPreferences(this, key, value);
        }
    }

    public static synchronized Tracker tracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
