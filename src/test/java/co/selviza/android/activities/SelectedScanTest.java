/*
 * Robolectric tests of the screen where the user picks apps for a selected scan. Each test gets a
 * fresh TestHost setup and a ScanServer that tearDown stops, and the preferences are set so that
 * no scan counts as running. openSelectScreen builds the activity, reports a connected network and
 * waits until the app grid has its adapter. The first test follows two picks through the Intent to
 * MainScanActivity, the queue database, the started services and the scan log. The other two tests
 * check the cases that keep a scan from starting: nothing picked, and a scan already running.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.ScanFlow;
import co.selviza.android.database.AppQueue;
import co.selviza.android.database.AppQueueDb;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class SelectedScanTest {
    /**
     * Started in setUpHost and stopped in tearDown, so each test talks to its own server.
     */
    ScanServer server;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
        pref("splash", "2");
        // A later test sets this to "2" to get the running-scan message, so "0" here lets each
        // test start its scan.
        pref("scan_running", "0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SelectedScanAppActivity openSelectScreen() throws Exception {
        SelectedScanAppActivity activity = Robolectric.buildActivity(SelectedScanAppActivity.class).setup().get();
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The adapter is set some time after setup returns, so the test polls for it; idle then
        // runs pending looper work so the grid's items exist before itemWithText searches them.
        waitFor(() -> grid.getAdapter() != null);
        idle();
        return activity;
    }

    @Test
    public void scanOfTwoPickedAppsQueuesExactlyThoseAndLogsASelectedScan() throws Exception {
        String token = ScanFlow.register();
        // The APK path comes from the installed package's publicSourceDir, so the server has
        // already seen the exact file the app will later find on the device.
        ScanFlow.scanEarlier(token, installApp("org.example.notes", "Notes", cleanApk()).applicationInfo.publicSourceDir);
        installApp("org.example.radio", "Radio", riskyApk());
        installApp("org.example.maps", "Maps", riskyApk());

        SelectedScanAppActivity select = openSelectScreen();
        GridView grid = (GridView) select.findViewById(R.id.grid_view);
        // All three installed apps are listed, including the one the server has already scanned.
        assertEquals(3, grid.getAdapter().getCount());
        itemWithText(grid, "Notes").performClick();
        itemWithText(grid, "Maps").performClick();
        // Each tap toggles a pick, and the counter shows the number of picks, two here.
        assertEquals("2 selected", ((TextView) select.findViewById(R.id.total_select)).getText().toString());

        select.findViewById(R.id.scanAllApps).performClick();
        // getNextStartedActivity removes the Intent from the shadow's record, so it is read only
        // once.
        Intent scan = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), scan.getComponent().getClassName());
        // The order of the extra is not relied on, so both sides are compared after sorting.
        assertEquals(Arrays.asList("org.example.maps", "org.example.notes"), sorted(scan.getStringArrayListExtra("selectedApps")));
        assertTrue(select.isFinishing());

        // Built with the captured Intent, so the scan screen receives the selectedApps extra.
        MainScanActivity activity = Robolectric.buildActivity(MainScanActivity.class, scan).setup().get();
        // A started service is the sign that the scan screen has run far enough for the queue to
        // be filled.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        List<String> queued = new ArrayList<String>();
        for (AppQueueDb app : new AppQueue(app()).getAllFromDb()) {
            queued.add(app.getPackage_name());
        }
        assertEquals(Arrays.asList("org.example.maps", "org.example.notes"), sorted(queued));
        // The total counts only the queued apps, 2, and not the 3 installed ones.
        assertEquals("2", pref("total_no_apps"));

        // Notes has a cached report, Maps is uploaded and scanned; Radio is left alone.
        runStartedServices();
        // Two result rows: one for each picked app. The unpicked app gets none.
        assertEquals(2, new AppResults(app()).getDbSize());
        assertEquals("DONE !!", ((TextView) activity.findViewById(R.id.cancel_text)).getText().toString());
        List<ScanLogDb> log = new ScanLog(app()).getAllFromDb();
        assertEquals(1, log.size());
        assertEquals("selected", log.get(0).getScan_type());
        // With one run logged, the single entry must carry the selected type and the score.
        assertEquals("100", log.get(0).getScore());
    }

    @Test
    public void scanWithNothingPickedAsksForAnAppAndStartsNothing() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        Activity select = openSelectScreen();
        // Cleared, so any Intent found afterwards was started by the click below.
        shadowOf(app()).clearNextStartedActivities();

        select.findViewById(R.id.scanAllApps).performClick();
        assertEquals("Please select at least one application for scan.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The screen stays open so the user can still pick an app.
        assertFalse(select.isFinishing());
    }

    @Test
    public void wifiMissingFromStaleScanResultsStillScansAndARunningScanIsExplained() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        SelectedScanAppActivity select = openSelectScreen();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // An empty scan-results list means the connected network is missing from it; the scan must
        // start anyway.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        itemWithText((GridView) select.findViewById(R.id.grid_view), "Notes").performClick();
        select.findViewById(R.id.scanAllApps).performClick();
        // nextStartedActivity gives the class name in the short form relative to the package.
        assertEquals(".activities.MainScanActivity", nextStartedActivity());

        // Marks a scan as running for the second screen.
        pref("scan_running", "2");
        SelectedScanAppActivity again = openSelectScreen();
        // Nothing is picked on this screen, yet the running-scan message appears rather than the
        // ask-for-an-app one, so the running check comes first.
        again.findViewById(R.id.scanAllApps).performClick();
        assertEquals("You can submit more apps for scanning once current scan job is finished. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStartedActivity());
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, so the caller's list keeps its order; a null comparator means natural
        // String order.
        List<String> copy = new ArrayList<String>(names);
        copy.sort(null);
        return copy;
    }
}
