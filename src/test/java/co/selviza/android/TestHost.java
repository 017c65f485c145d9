package co.selviza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selviza.android.config.SelvizaPreferences;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import scanservice.ScanServer;

/**
 * Plays the parts of Android that the tests need: installed apps with APK files, the start of
 * the services the app asks for, and the stand-in scan service.
 */
public final class TestHost {

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void pref(String key, String value) {
        SelvizaPreferences.saveSharedPreferences(app(), key, value);
    }

    public static String pref(String key) {
        return SelvizaPreferences.getSharedPreferences(app(), key);
    }

    /** Starts the stand-in scan service and points the app at it. */
    public static ScanServer startScanService() throws Exception {
        ScanServer server = ScanServer.start(0);
        System.setProperty("selviza.api", server.baseUrl());
        return server;
    }

    /**
     * Called before each test. Screen frames run only as the clock moves on, as the app's endless
     * animations would otherwise keep the main thread busy for ever, and the test gets a fresh
     * database: ORMLite's shared helper would outlive the last test's files.
     */
    public static void setUp() {
        ShadowChoreographer.setPaused(true);
        OpenHelperManager.setHelper(null);
    }


    /**
     * Installs an app with a launcher activity. Its APK is a zip of the given entries, each
     * holding the package name, so every app has its own digest.
     */
    public static PackageInfo installApp(String packageName, String label, String... entries) throws Exception {
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write((packageName + "/" + entry).getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.versionName = "1.3";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return info;
    }

    /** A signed APK with nothing the scan service warns about. */
    public static String[] cleanApk() {
        return new String[] {"AndroidManifest.xml", "classes.dex", "META-INF/CERT.SF", "META-INF/CERT.RSA"};
    }

    /** An unsigned APK with native code, which the scan service scores low. */
    public static String[] riskyApk() {
        return new String[] {"AndroidManifest.xml", "classes.dex", "lib/armeabi/libx.so"};
    }

    /** Runs one service intent the way the system runs an IntentService. */
    public static void runService(Intent intent) throws Exception {
        Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
        IntentService service = (IntentService) Robolectric.buildService(serviceClass.asSubclass(IntentService.class), intent).create().get();
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
        idle();
    }

    /** Sets which networks are connected; a connected Wi-Fi has the given scan capabilities. */
    public static void network(boolean wifi, boolean mobile, String capabilities) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wm).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = capabilities;
        shadowOf(wm).setScanResults(Arrays.asList(result));
    }

    private static NetworkInfo networkInfo(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Runs every service the app has started, and those they start, until none is left. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            runService(intent);
        }
    }

    /**
     * Delivers what is posted to the main thread (broadcasts, task results, messages) and lets the
     * screen draw a frame, which lays out views and lists.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for work on other threads (AsyncTasks, network), delivering main-thread work meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /** The row or tile of a list or grid on screen that shows the given text, or null. */
    public static View itemWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity the app started most recently, or null. */
    public static String nextStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
