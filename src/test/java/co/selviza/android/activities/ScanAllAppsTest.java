/*
 * Runs full scans of all installed apps against the scan service, checking results, progress and
 * the scan log, and then covers a scan with nothing to scan. Notes and Radio get reports
 * beforehand through ScanFlow, while Maps is only installed. The first scan therefore mixes cached
 * reports with an upload that ScanService carries out once runStartedServices runs. row reads one
 * app's result from AppResults by package name.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.ScanFlow;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class ScanAllAppsTest {
    ScanServer server;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppResultsDb row(String packageName) {
        return new AppResults(app()).getAppByPackageName(packageName);
    }

    @Test
    public void scanAllUsesCachedReportsUploadsTheRestAndLogsTheAverage() throws Exception {
        String token = ScanFlow.register();
        ScanFlow.scanEarlier(token, installApp("org.example.notes", "Notes", cleanApk()).applicationInfo.publicSourceDir);
        ScanFlow.scanEarlier(token, installApp("org.example.radio", "Radio", riskyApk()).applicationInfo.publicSourceDir);
        installApp("org.example.maps", "Maps", riskyApk());
        pref("splash", "1");

        MainScanActivity activity = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        // Starting the scan counts the three installed apps into total_no_apps and moves splash
        // from "1" to "2".
        assertEquals("3", pref("total_no_apps"));
        assertEquals("2", pref("splash"));

        // QueueService takes all three: two reports come from the cache, one app goes to ScanService.
        runService(shadowOf(app()).getNextStartedService());
        assertEquals("1", pref("scan_running"));
        // Two of the three apps have a final score at this point: 2/3 is 66.7%, shown as 67%,
        // while the counter already shows all three handled.
        assertEquals("67%", ((TextView) activity.findViewById(R.id.progresstext)).getText().toString());
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.scan_no_details)).getText().toString());
        assertEquals("100", row("org.example.notes").getScore());
        assertEquals("No vulnerabilities found", row("org.example.notes").getXml_details());
        assertEquals("50", row("org.example.radio").getScore());
        // Maps has no cached report, so its score field holds the status "Uploading" until
        // ScanService runs, and then "Running".
        assertEquals("Uploading", row("org.example.maps").getScore());

        runStartedServices();
        assertEquals("Running", row("org.example.maps").getScore());
        assertEquals("0", pref("scan_running"));
        assertEquals("DONE !!", ((TextView) activity.findViewById(R.id.cancel_text)).getText().toString());
        List<ScanLogDb> log = new ScanLog(app()).getAllFromDb();
        assertEquals(1, log.size());
        assertEquals("all", log.get(0).getScan_type());
        // The average of the numeric scores; the app still scanning is left out.
        assertEquals("75", log.get(0).getScore());

        // A second scan: every app now has a report, so all come from the cache, and the scan
        // writes one more entry.
        MainScanActivity second = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        runService(shadowOf(app()).getNextStartedService());
        assertEquals("DONE !!", ((TextView) second.findViewById(R.id.cancel_text)).getText().toString());
        assertEquals(2, new ScanLog(app()).getAllFromDb().size());
    }

    @Test
    public void aScanWithNoAppToScanGoesHomeAndLeavesNoReceiverBehind() throws Exception {
        // With splash at "2" and no app installed by the test, the scan screen finishes itself
        // without starting any service.
        pref("splash", "2");
        ActivityController<MainScanActivity> scan = Robolectric.buildActivity(MainScanActivity.class).setup();
        waitFor(() -> scan.get().isFinishing());
        // The expected name is in the short form, relative to the package.
        assertEquals(".activities.MainActivity", nextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());
        scan.pause().stop().destroy();
        // After the activity is destroyed, no receiver remains for either done broadcast.
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("QueueServiceDone")).isEmpty());
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent("ScanServiceDone")).isEmpty());
    }
}
