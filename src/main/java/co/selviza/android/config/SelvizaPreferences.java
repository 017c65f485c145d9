package co.selviza.android.config;

import android.content.Context;

import net.grandcentrix.tray.TrayModulePreferences;

/**
 * Preference file made using tray library
 */
public class SelvizaPreferences extends TrayModulePreferences {

    /**
     * Opens the tray module "Selviza" at version 1. onCreate and onUpgrade are empty, so raising
     * the version leaves stored data unchanged.
     */
    public SelvizaPreferences(Context context) {
        super(context, "Selviza", 1);
    }


    @Override
    protected void onCreate(int initialVersion) {
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    public static void saveSharedPreferences(Context context,String key_name,String value){
        // Each call builds a new preferences object around the given context.
        SelvizaPreferences preferences = new SelvizaPreferences(context);
        preferences.put(key_name, value);
    }

    public static String getSharedPreferences(Context context,String key_name){

        SelvizaPreferences preferences = new SelvizaPreferences(context);
        // Returns null when the key is absent.
        String value = preferences.getString(key_name, null);
        return value;
    }
}
