/*
 * Covers changing the queue of a running all-apps scan: cancelling to ScanAllAppsActivity,
 * dropping apps with done, going back, and cancel all while an upload still runs. setUpHost
 * registers with the scan service and has it scan three installed apps beforehand (Notes from
 * cleanApk, Radio and Maps from riskyApk), so a later scan finds reports for them; it also sets
 * splash to "2" and To_scan to "yes". startScan waits until QueueService is started, and cancel
 * checks that To_scan turns "no" and builds the queue screen from the launched intent.
 * assertResumed checks that the service and the scan screen come back with To_scan "yes". The
 * tests run started services themselves through runService and runStartedServices, which lets each
 * one choose when each step happens.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.ScanFlow;
import co.selviza.android.database.AppQueue;
import co.selviza.android.database.AppQueueDb;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.services.QueueService;
import co.selviza.android.services.ScanService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class ManageScanTest {
    /**
     * Stopped in tearDown after every test.
     */
    ScanServer server;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
        pref("splash", "2");
        pref("To_scan", "yes");
        String token = ScanFlow.register();
        // scanEarlier is given the installed APK's path, so the service holds a report for each
        // app before any scan on the device starts.
        ScanFlow.scanEarlier(token, installApp("org.example.notes", "Notes", cleanApk()).applicationInfo.publicSourceDir);
        ScanFlow.scanEarlier(token, installApp("org.example.radio", "Radio", riskyApk()).applicationInfo.publicSourceDir);
        ScanFlow.scanEarlier(token, installApp("org.example.maps", "Maps", riskyApk()).applicationInfo.publicSourceDir);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts a scan of all apps; the QueueService it starts has not run yet. */
    private MainScanActivity startScan(Intent intent) throws Exception {
        MainScanActivity activity = Robolectric.buildActivity(MainScanActivity.class, intent).setup().get();
        // Returns once QueueService is queued, without running it, so cancel can act before the
        // queue is worked through.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        return activity;
    }

    /** Presses cancel on the scan screen and opens the queue screen that it asks for. */
    private ScanAllAppsActivity cancel(MainScanActivity scan) throws Exception {
        scan.findViewById(R.id.cancel).performClick();
        // Cancel sets To_scan to "no" at once, before the queue screen exists.
        assertEquals("no", pref("To_scan"));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ScanAllAppsActivity.class.getName(), next.getComponent().getClassName());
        ScanAllAppsActivity queue = Robolectric.buildActivity(ScanAllAppsActivity.class, next).setup().get();
        GridView grid = (GridView) queue.findViewById(R.id.grid_view);
        // The grid's adapter arrives after setup, so the test waits for it before reading the
        // tiles.
        waitFor(() -> grid.getAdapter() != null);
        idle();
        return queue;
    }

    /** Checks that the scan was resumed: QueueService started again and the scan screen opened for it. */
    private Intent assertResumed() {
        Intent service = shadowOf(app()).peekNextStartedService();
        // peek leaves the service intent queued for the test to run later, while the activity
        // intent is taken off the queue.
        assertEquals(QueueService.class.getName(), service.getComponent().getClassName());
        Intent scan = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), scan.getComponent().getClassName());
        // The resumed scan screen is told through the scan_running extra that a scan is under way.
        assertTrue(scan.hasExtra("scan_running"));
        assertEquals("yes", pref("To_scan"));
        return scan;
    }

    private static List<String> queued() {
        List<String> names = new ArrayList<String>();
        for (AppQueueDb app : new AppQueue(app()).getAllFromDb()) {
            names.add(app.getPackage_name());
        }
        // Sorting in natural order lets the result be compared with a sorted list, whatever order
        // the database returns.
        names.sort(null);
        return names;
    }

    @Test
    public void doneTakesTheMarkedAppOutOfTheQueueAndScansTheRest() throws Exception {
        MainScanActivity scan = startScan(new Intent());
        ScanAllAppsActivity queue = cancel(scan);
        // The QueueService started before the cancel stops before its first app.
        runService(shadowOf(app()).getNextStartedService());
        // All three apps are still queued, because the service ran only after the cancel.
        assertEquals(3, queued().size());

        GridView grid = (GridView) queue.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // The first tap marks a tile for removal (state 1); a second tap keeps it after all (state 2).
        itemWithText(grid, "Notes").performClick();
        itemWithText(grid, "Radio").performClick();
        itemWithText(grid, "Radio").performClick();
        // After these clicks Notes is marked (state 1) and Radio is back to kept (state 2), so
        // done removes only Notes.
        queue.findViewById(R.id.done).performClick();

        assertEquals(List.of("org.example.maps", "org.example.radio"), queued());
        // done stores scan_running as "2"; back in the other test stores "4".
        assertEquals("2", pref("scan_running"));
        Intent resumed = assertResumed();
        MainScanActivity again = Robolectric.buildActivity(MainScanActivity.class, resumed).setup().get();
        // Running every started service finishes the scan: the two remaining apps get the score
        // "50" from their riskyApk reports, and Notes gets no row.
        runStartedServices();
        assertEquals("DONE !!", ((TextView) again.findViewById(R.id.cancel_text)).getText().toString());
        AppResults results = new AppResults(app());
        assertEquals(2, results.getDbSize());
        for (AppResultsDb row : results.getAllFromDb()) {
            assertNotEquals("org.example.notes", row.getApp_id());
            assertEquals("50", row.getScore());
        }
    }

    @Test
    public void backResumesTheScanAndCancelAllWhileAnUploadRunsLetsTheNextScanStart() throws Exception {
        installApp("org.example.games", "Games", riskyApk());
        ScanAllAppsActivity queue = cancel(startScan(new Intent()));
        // The QueueService started before the cancel is dropped, so the only service left to run
        // later is the one that back starts again.
        shadowOf(app()).clearStartedServices();

        // Four apps are queued here, Games being the one without an earlier report.
        queue.onBackPressed();
        assertEquals("4", pref("scan_running"));
        MainScanActivity resumed = Robolectric.buildActivity(MainScanActivity.class, assertResumed()).setup().get();
        // The resumed QueueService takes the cached reports and hands Games's upload on to ScanService.
        runService(shadowOf(app()).getNextStartedService());
        // Games has no cached report, so QueueService hands it on to ScanService, which is started
        // but not yet run.
        assertEquals(ScanService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());

        queue = cancel(resumed);
        // cancel all empties the queue, sets scan_running to "0" and opens the home screen.
        queue.findViewById(R.id.cancel_all).performClick();
        assertEquals(0, queued().size());
        assertEquals("0", pref("scan_running"));
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // The upload still ends after the cancel; scan all on the home screen then starts a new scan.
        runStartedServices();
        // Running the upload's ScanService after the cancel leaves scan_running at "0", which lets
        // the new scan below start.
        assertEquals("0", pref("scan_running"));
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        Robolectric.buildActivity(MainActivity.class, home).setup();
        idle();
        MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer)
                .getView().findViewById(R.id.scanAllApps).performClick();
        assertEquals(MainScanActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
