/*
 * Stand-in for the Tray library's module preferences, which no registry serves: a store of
 * string values per module, kept in the app's SharedPreferences file "tray_<module>". The module
 * version is stored beside the values; a new module calls onCreate, a raised version onUpgrade.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class TrayModulePreferences {
    private static final String VERSION_KEY = "tray.module.version";

    private final SharedPreferences preferences;

    public TrayModulePreferences(Context context, String module, int version) {
        preferences = context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
        int stored = preferences.getInt(VERSION_KEY, 0);
        if (stored != version) {
            if (stored == 0) {
                onCreate(version);
            } else {
                onUpgrade(stored, version);
            }
            preferences.edit().putInt(VERSION_KEY, version).commit();
        }
    }

    protected abstract void onCreate(int initialVersion);

    protected abstract void onUpgrade(int oldVersion, int newVersion);

    /** Stores the value under the key; a null value removes the key. */
    public boolean put(String key, String value) {
        if (value == null) {
            return preferences.edit().remove(key).commit();
        }
        return preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
