/*
 * Robolectric tests of the settings in MainActivity's navigation drawer and of the About Us and
 * FAQ menu links. Each test builds MainActivity through startMain and reaches drawer rows through
 * row, which reads a child of one of the drawer's ListViews. The tests drive the app-size seek
 * bar, the scan-preference wheel and two switches. They check the preference each control stores
 * and what follows from it: the size filter of the selected-apps grid and the refusal to scan on
 * mobile data when WiFi-only is on. The last test opens each menu screen and follows Back home
 * again.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.models.Globals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HttpClientFriendlyRunner.class)
public class SettingsTest {

    @Before
    public void setUpHost() {
        setUp();
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the drawer rows are laid out before row reads them.
        idle();
        return activity;
    }

    /** A row of one of the drawer's lists. */
    private static View row(MainActivity activity, int list, int position) {
        // getChildAt counts only views that have been created, so a position beyond the drawn rows
        // gives null.
        return ((ListView) activity.findViewById(list)).getChildAt(position);
    }

    @Test
    public void maxAppSizeRowStoresMegabytesAndTheAppGridLeavesOutLargerApps() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        // Notes keeps the size of the clean APK, and only Maps is grown below.
        File big = new File(installApp("org.example.maps", "Maps", cleanApk()).applicationInfo.publicSourceDir);
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 1,500,000 bytes is above 1 MB and below 2 MB whether a megabyte is 1,000,000 or
            // 1,048,576 bytes, so the outcome does not depend on which one the app uses.
            file.setLength(1500000);
        }
        MainActivity activity = startMain();
        assertEquals("Max App Size: (20MB)", MainActivity.appSizeText.getText().toString());
        SeekBar seekBar = (SeekBar) row(activity, R.id.lvNavSeekBar, 0).findViewById(R.id.app_size_seekbar);
        // The stored megabytes are progress + 1: progress 19 stands for 20 MB, and progress 0 and
        // 1 store "1" and "2" below.
        assertEquals(19, seekBar.getProgress());

        seekBar.setProgress(0);
        assertEquals("1", pref("max_app_size"));
        assertEquals("Max App Size: (1MB)", MainActivity.appSizeText.getText().toString());

        // A 1.5 MB app is over the limit of 1 MB: the selected-apps grid leaves it out.
        assertEquals(1, appsInSelectedAppsGrid());
        seekBar.setProgress(1);
        assertEquals("2", pref("max_app_size"));
        // At a 2 MB limit the 1.5 MB app fits again, so both apps are listed.
        assertEquals(2, appsInSelectedAppsGrid());
    }

    private static int appsInSelectedAppsGrid() throws InterruptedException {
        // A fresh activity on each call, so the grid is built against the max_app_size stored at
        // that moment.
        SelectedScanAppActivity selected = Robolectric.buildActivity(SelectedScanAppActivity.class).setup().get();
        GridView grid = (GridView) selected.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        return grid.getAdapter().getCount();
    }

    @Test
    public void scanPreferenceWheelCyclesAndStoresTheChoice() {
        // The field is static and survives from earlier tests, so it is reset for the wheel to
        // start on a known item.
        Globals.currentitem = 0;
        View wheel = row(startMain(), R.id.lvNavStringWheel, 0);
        TextView choice = (TextView) wheel.findViewById(R.id.seletText);
        assertEquals("Automatic", choice.getText().toString());
        // Three taps on next step from Automatic through the other two choices and wrap back to
        // Automatic; each tap also stores its choice.
        String[] expected = {"Ask before scan", "Do nothing", "Automatic"};
        for (String next : expected) {
            wheel.findViewById(R.id.next).performClick();
            assertEquals(next, choice.getText().toString());
            assertEquals(next, pref("scan_preference"));
        }
        // One step back from Automatic lands on Do nothing.
        wheel.findViewById(R.id.pre).performClick();
        assertEquals("Do nothing", pref("scan_preference"));
        // A new drawer shows the stored choice.
        wheel = row(startMain(), R.id.lvNavStringWheel, 0);
        assertEquals("Do nothing", ((TextView) wheel.findViewById(R.id.seletText)).getText().toString());
    }

    @Test
    public void switchesStoreTheirValuesAndScanOnlyOnWifiStopsTheScanOnMobileData() {
        MainActivity activity = startMain();
        // Row 0 of the switch list is the WiFi-only switch, and row 1 is the one whose value is
        // stored under Wcheck.
        View wifiOnly = row(activity, R.id.lvNavSwitch, 0).findViewById(R.id.itemSwitch);
        View notifications = row(activity, R.id.lvNavSwitch, 1).findViewById(R.id.itemSwitch);
        // Unset, "Scan Only On WiFi" is off: the first tap records that, the next turns it on.
        wifiOnly.performClick();
        assertEquals("false", pref("scan_onWifi"));
        wifiOnly.performClick();
        assertEquals("true", pref("scan_onWifi"));
        notifications.performClick();
        assertEquals("true", pref("Wcheck"));
        notifications.performClick();
        assertEquals("false", pref("Wcheck"));

        // Reports a connection that is not WiFi, which the assertion below expects to trigger the
        // WiFi-only refusal.
        network(false, true, null);
        // The home screen is the fragment in frameContainer inside the static container fragment,
        // not a direct child of the activity.
        Fragment home = MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
        home.getView().findViewById(R.id.scan_all).performClick();
        idle();
        assertEquals("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal leaves the home screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutUsAndFaqOpenFromTheMenuAndBackReturnsHome() {
        int[] items = {R.id.about_us, R.id.faq};
        // Parallel to items: the screen at each index is the one that menu item must open.
        Class<?>[] screens = {AboutUsActivity.class, FaqActivity.class};
        for (int i = 0; i < items.length; i++) {
            MainActivity activity = startMain();
            // The menu item finishes MainActivity and starts the screen, so both sides are
            // checked.
            shadowOf(activity).clickMenuItem(items[i]);
            assertTrue(activity.isFinishing());
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The cast needs both screens to be AboutUsActivity or a subclass of it; asSubclass
            // throws ClassCastException otherwise.
            AboutUsActivity screen = (AboutUsActivity) Robolectric.buildActivity(screens[i].asSubclass(AboutUsActivity.class), intent).setup().get();
            assertTrue(((TextView) screen.findViewById(R.id.plain_text)).getText().length() > 0);
            // Back finishes the screen and explicitly starts MainActivity, which the next loop
            // pass and the assertion rely on.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
