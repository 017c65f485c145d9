/*
 * Holds the app key string as a shared constant.
 */
package co.selviza.android.constants;

public class Constants {
    public static final String ANDROID_APP_KEY="YOUR_ANDROID_APP_KEY";
}
