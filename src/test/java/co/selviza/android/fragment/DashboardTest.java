/*
 * Tests of the dashboard fragment that MainActivity shows first. result seeds AppResults rows that
 * differ only in package and score. dashboard builds MainActivity and returns the view of the
 * MainStatusFragment it shows, and text and bar read that view's widgets. The first test checks
 * the score average and its bar, the stored OS score, the pending-update count taken from
 * install_app, and the help popup that the splash value allows only once. The second test checks
 * that Scan All starts a scan when the connected WiFi is absent from the scan results.
 */
package co.selviza.android.fragment;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HttpClientFriendlyRunner.class)
public class DashboardTest {

    @Before
    public void setUpHost() {
        setUp();
    }

    private static void result(String packageName, String score) {
        // Only the package name and the score vary; the other fields are fixed values the
        // dashboard does not read here.
        new AppResults(app()).addAppResult(new AppResultsDb(packageName, "u", "s", score, "", "", "d", "3"));
    }

    /** Starts MainActivity and returns the view of the screen it shows, checked to be the dashboard. */
    private static View dashboard() {
        // The controller is not kept, because every later read goes through the static
        // containerFragment.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Fragment shown = MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shown instanceof MainStatusFragment);
        return shown.getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int bar(View screen, int id) {
        // The dashboard draws its values as secondary progress, so that is what the tests compare.
        return ((ProgressBar) screen.findViewById(id)).getSecondaryProgress();
    }

    /** Lets the clock run on for the given time. */
    private static void runFor(int millis) {
        // The loop treats each idle as 20 ms, so runFor(600) calls idle 30 times.
        for (int t = 0; t < millis; t += 20) {
            idle();
        }
    }

    @Test
    public void dashboardShowsTheScoresAndPendingUpdatesAndTheHelpPopupOnce() {
        // Setup state "2" is what lets the help popup appear in this test.
        pref("splash", "2");
        result("org.example.notes", "80");
        result("org.example.radio", "45");
        result("org.example.maps", "Running");
        result("org.example.chat", "");

        View screen = dashboard();
        // The average of the numeric scores only, rounded down: (80 + 45) / 2.
        assertEquals("62", text(screen, R.id.selviza_score));
        assertEquals(62, bar(screen, R.id.progressBarToday1));
        // Selviza stored the OS score on its first start: Android 15 scores full marks.
        assertEquals("100", pref("os_score"));
        assertEquals(100, bar(screen, R.id.progressBarToday2));
        assertEquals("No pending updates", text(screen, R.id.not_scan_text));

        // The help popup comes half a second later, once.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        // Past the half-second delay, with room to spare.
        runFor(600);
        PopupWindow help = shadowOf(app()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        assertNotNull(help.getContentView().findViewById(R.id.help_back));
        // Showing the popup moves splash from "2" to "3", which keeps it from showing again.
        assertEquals("3", pref("splash"));

        // Two colon-separated package names give the count of 2 below.
        pref("install_app", "org.example.notes:org.example.radio");
        pref("os_score", "60");
        screen = dashboard();
        assertEquals("You have 2 pending updates", text(screen, R.id.not_scan_text));
        assertEquals(60, bar(screen, R.id.progressBarToday2));
        runFor(600);
        // assertSame proves that the second dashboard created no new popup.
        assertSame(help, shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void scanAllStartsTheScanOnWifiMissingFromTheScanResults() {
        // Setup counts as done with the popup already seen, so no popup gets in the way of the
        // click.
        pref("splash", "3");
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        // An empty scan-results list, so the connected network is not among them.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        dashboard().findViewById(R.id.scanAllApps).performClick();
        assertEquals(".activities.MainScanActivity", nextStartedActivity());
    }
}
