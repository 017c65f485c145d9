/*
 * Tests of the results screens reached from the home screen: the AppDetails grid, the
 * AppDetailsListFragment list and the AppItemDetails page. scanThenOpenHome runs a full scan
 * against the ScanServer that each test starts and tearDown stops, and then opens MainActivity.
 * shown reads the fragment in frameContainer of the static MainActivity.containerFragment, so it
 * always sees the most recently built home screen. The tests cover rechecking a scan still marked
 * Running through ScanCheckService, search, and the grid/list choice kept in historyLpref. They
 * also cover reporting and uninstalling from the details popup, starting a scan from either
 * results view, and restoring the container after the activity is recreated.
 */
package co.selviza.android.fragment;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.ScanFlow;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.receivers.AppUnInstallReceiver;
import co.selviza.android.services.QueueService;
import co.selviza.android.services.ScanCheckService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class ScanResultsTest {
    ScanServer server;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
        // A static list that would otherwise carry app items from an earlier test into this one.
        ContainerFragment.AppItems = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans all apps: Notes has a cached report, Radio is uploaded and still "Running" unless the
     * service scanned it and Games before. Then opens the home screen (the dashboard, its help popup already seen).
     */
    private MainActivity scanThenOpenHome(boolean radioScannedBefore) throws Exception {
        String token = ScanFlow.register();
        // The cached report comes from this earlier scan of the installed APK's path.
        ScanFlow.scanEarlier(token, installApp("org.example.notes", "Notes", cleanApk()).applicationInfo.publicSourceDir);
        String radio = installApp("org.example.radio", "Radio", riskyApk()).applicationInfo.publicSourceDir;
        if (radioScannedBefore) {
            ScanFlow.scanEarlier(token, radio);
            // Both risky apps have been seen before, so in this case the app finds their reports
            // instead of leaving Radio Running.
            ScanFlow.scanEarlier(token, installApp("org.example.games", "Games", riskyApk()).applicationInfo.publicSourceDir);
        }
        // The scan run moves splash from "1" to "2", which the assertion below checks; "3" then
        // keeps the help popup off the home screen.
        pref("splash", "1");
        Robolectric.buildActivity(MainScanActivity.class).setup();
        // The scan screen starts its services some time after setup; runStartedServices needs them
        // already recorded.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        runStartedServices();
        assertEquals("2", pref("splash"));
        pref("splash", "3");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    private static Fragment shown() {
        return MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private static AppResultsDb row(String packageName) {
        return new AppResults(app()).getAppByPackageName(packageName);
    }

    private static GridView openGrid() throws Exception {
        idle();
        // Checked first, so that a wrong screen fails here with a clear message rather than as a
        // failed cast or lookup.
        assertTrue(shown() instanceof AppDetails);
        GridView grid = (GridView) shown().getView().findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        idle();
        return grid;
    }

    @Test
    public void resultsRecheckRunningScansAndSwitchFromGridToListWithSearch() throws Exception {
        MainActivity home = scanThenOpenHome(false);
        assertEquals("Running", row("org.example.radio").getScore());
        // Cleared, so the service peeked below can only have been started by opening the results.
        shadowOf(app()).clearStartedServices();

        shown().getView().findViewById(R.id.scan_logs).performClick();
        GridView grid = openGrid();
        // Opening the grid starts a ScanCheckService for each row still Running, with that row's
        // package and scan_id.
        Intent check = shadowOf(app()).peekNextStartedService();
        assertEquals(ScanCheckService.class.getName(), check.getComponent().getClassName());
        assertEquals("org.example.radio", check.getStringExtra("Appname"));
        assertEquals(row("org.example.radio").getScan_id(), check.getStringExtra("scan_id"));
        // A Running row opens a dialog instead of the details page.
        itemWithText(grid, "Radio").performClick();
        assertEquals("This scan is running. Please check after some time.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Cleared, so the activity read after the services run was started by the check.
        shadowOf(app()).clearNextStartedActivities();
        runStartedServices();
        assertEquals("50", row("org.example.radio").getScore());
        // The stored details join the reasons with '#'.
        assertEquals("APK bundles 1 native libraries#APK is not signed", row("org.example.radio").getXml_details());
        // Each check tells ScanCheckReceiver, which opens the home screen, or the scan screen while a
        // queue service runs, from outside an activity: in a new task.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fake running QueueService, so the receiver opens the scan screen with scan_running
        // instead of the home screen.
        ActivityManager.RunningServiceInfo queue = new ActivityManager.RunningServiceInfo();
        queue.service = new ComponentName(app(), QueueService.class);
        ShadowActivityManager services = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        services.setServices(Arrays.asList(queue));
        runService(check);
        // Emptied again, so later steps see no queue service.
        services.setServices(new ArrayList<>());
        opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("scan_running", false));
        assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ((EditText) shown().getView().findViewById(R.id.editSearch)).setText("rad");
        // Only Radio matches "rad"; "NOT" later matches Notes, so the search ignores case.
        waitFor(() -> grid.getAdapter().getCount() == 1);

        shown().getView().findViewById(R.id.tolist_image).performClick();
        idle();
        // The stored "list" is why reopening the results below shows the list and not the grid.
        assertEquals("list", pref("historyLpref"));
        assertTrue(shown() instanceof AppDetailsListFragment);

        // Back to the dashboard; opening the results again shows the list, with the new score.
        home.onBackPressed();
        idle();
        shown().getView().findViewById(R.id.scan_logs).performClick();
        idle();
        assertTrue(shown() instanceof AppDetailsListFragment);
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        idle();
        // Notes and Radio, the only two results of this scan.
        assertEquals(2, list.getAdapter().getItemCount());
        View radioRow = itemWithText(list, "Radio");
        assertEquals("50%", ((TextView) radioRow.findViewById(R.id.bottomtext)).getText().toString());
        // A score of 50 is labelled Unsafe.
        assertEquals("Unsafe", ((TextView) radioRow.findViewById(R.id.rightText)).getText().toString());

        ((EditText) shown().getView().findViewById(R.id.list_search)).setText("NOT");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertNotNull(itemWithText(list, "Notes"));
    }

    @Test
    public void appDetailsShowTheReasonsReportTheAppOnceAndOpenTheSystemAppScreen() throws Exception {
        MainActivity home = scanThenOpenHome(true);
        // Page 3 is the grid, as openGrid asserts.
        MainActivity.containerFragment.gotoPage(3);
        itemWithText(openGrid(), "Radio").performClick();
        idle();

        assertTrue(shown() instanceof AppItemDetails);
        View details = shown().getView();
        assertEquals("50", ((TextView) details.findViewById(R.id.appscore)).getText().toString());
        assertEquals("Unsafe", ((TextView) details.findViewById(R.id.appstatus)).getText().toString());
        // One table row for each reason in the risky APK's report, two here.
        assertEquals(2, ((TableLayout) details.findViewById(R.id.tableLayoutDetail)).getChildCount());

        details.findViewById(R.id.warnning_image).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.report).performClick();
        // The report goes out through a started service, which runStartedServices runs so that its
        // answer shows as a toast.
        runStartedServices();
        assertEquals("Thank you for reporting. Will update the developer.", ShadowToast.getTextOfLatestToast());
        // A second report of the same app gets the already-reported answer instead of a new
        // thanks.
        popup.findViewById(R.id.report).performClick();
        runStartedServices();
        assertEquals("You have already reported this app", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.uninstall).performClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The uninstall button opens the system's details screen for the app's package, not an
        // uninstall dialog.
        assertEquals("package:org.example.radio", settings.getDataString());

        // Back to the grid and a second app: only the details on screen answer its report.
        home.onBackPressed();
        itemWithText(openGrid(), "Games").performClick();
        idle();
        shown().getView().findViewById(R.id.warnning_image).performClick();
        // Counted before the tap, so the check below sees exactly the toasts that this report
        // adds.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.report).performClick();
        runStartedServices();
        assertEquals("Thank you for reporting. Will update the developer.", ShadowToast.getTextOfLatestToast());
        // "Reporting........" and one answer.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // Games is uninstalled meanwhile: its row goes, and its popup then reports and opens nothing.
        new AppUnInstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.games")));
        runStartedServices();
        // Only Notes and Radio are left.
        assertEquals(2, new AppResults(app()).getDbSize());
        View gamesPopup = shadowOf(app()).getLatestPopupWindow().getContentView();
        shadowOf(app()).clearNextStartedActivities();
        gamesPopup.findViewById(R.id.report).performClick();
        gamesPopup.findViewById(R.id.uninstall).performClick();
        // No toast and no started activity: the popup of the removed app does nothing.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A tap on it in the grid still shown does not crash.
        home.onBackPressed();
        itemWithText(openGrid(), "Games").performClick();
        idle();
        // The tap on the removed app leaves the grid on screen.
        assertTrue(shown() instanceof AppDetails);
    }

    @Test
    public void scanAllFromGridOrListStartsTheScanOnWifiMissingFromTheScanResults() {
        pref("splash", "3");
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.containerFragment.gotoPage(3);
        idle();
        shown().getView().findViewById(R.id.scanAllApps).performClick();
        // Starting the scan finishes the home screen.
        assertTrue(home.isFinishing());
        assertEquals(".activities.MainScanActivity", nextStartedActivity());

        // With WiFi-only on, a connected WiFi missing from the scan results must still count as
        // WiFi.
        pref("scan_onWifi", "true");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.containerFragment.gotoPage(5);
        idle();
        shown().getView().findViewById(R.id.scanAllApps).performClick();
        assertTrue(home.isFinishing());
        assertEquals(".activities.MainScanActivity", nextStartedActivity());
    }

    @Test
    public void aRecreatedHomeKeepsOneContainerWithTheAppDetailsOnScreen() {
        pref("splash", "3");
        new AppResults(app()).addAppResult(new AppResultsDb("org.example.notes", "u", "s", "80", "No vulnerabilities found", "", "d", "3"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.containerFragment.gotoAppDetails("org.example.notes");
        idle();
        Bundle saved = new Bundle();
        // The whole lifecycle down to destroy, with the saved state captured along the way.
        home.pause().stop().saveInstanceState(saved).destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        idle();
        // A single fragment in the activity's own manager means the restore did not add a second
        // container.
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
        assertTrue(shown() instanceof AppItemDetails);
    }
}
