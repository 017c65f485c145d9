/*
 * Tests of how the app reacts when a package is installed, replaced or removed, and of the
 * pending-updates card on the dashboard. setUpHost marks setup as done and registers once more
 * each manifest receiver whose filter has a data scheme, so that packageBroadcast's "package:"
 * Intents reach them. packageBroadcast then idles and runs the services those receivers started.
 * The tests read the outcome from AppResults rows, the install_app preference and the notification
 * with id 9999.
 */
package co.selviza.android.receivers;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HttpClientFriendlyRunner.class)
public class RealTimeProtectionTest {
    /**
     * Fetched in setUpHost; promptText reads from it, and one test clears it.
     */
    NotificationManager notifications;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        pref("splash", "3");
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiversForPackageUris();
    }

    /**
     * Robolectric registers the manifest's receivers with their actions only, so a broadcast whose
     * data is a "package:" URI reaches none of them. This registers each manifest receiver whose
     * filter names a data scheme once more, with its whole filter from the manifest.
     */
    private static void registerReceiversForPackageUris() throws Exception {
        PackageManager pm = app().getPackageManager();
        // Without GET_RECEIVERS the receivers array of the package info is not filled.
        for (ActivityInfo receiver : pm.getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            for (IntentFilter filter : shadowOf(pm).getIntentFiltersForReceiver(new ComponentName(app(), receiver.name))) {
                // Filters without a scheme are skipped; their receivers already get action-only
                // broadcasts, and registering them again would deliver those twice.
                if (filter.countDataSchemes() > 0) {
                    // Creates a new instance by reflection, which needs a public no-argument
                    // constructor; any failure here fails the test setup.
                    app().registerReceiver((BroadcastReceiver) Class.forName(receiver.name).newInstance(), filter);
                }
            }
        }
    }

    /** The system's package broadcast, delivered to the manifest receivers; then the services they started run. */
    private void packageBroadcast(String action, String packageName) throws Exception {
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        // idle delivers the broadcast, and only then have the receivers started the services that
        // runStartedServices runs.
        idle();
        runStartedServices();
    }

    private static List<AppResultsDb> rows() {
        return new AppResults(app()).getAllFromDb();
    }

    private String promptText() {
        Notification prompt = shadowOf(notifications).getNotification(9999);
        // Null when no prompt is posted; otherwise the notification's body text.
        return prompt == null ? null : prompt.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void installsFollowTheScanPreference() throws Exception {
        // Unset, the preference reads as Automatic.
        assertEquals("Automatic", pref("scan_preference"));
        installApp("org.example.notes", "Notes", cleanApk());
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes");
        assertEquals(1, rows().size());
        // Automatic adds a row with an empty score, ready to be scanned.
        assertEquals("", new AppResults(app()).getAppByPackageName("org.example.notes").getScore());

        pref("scan_preference", "Ask before scan");
        installApp("org.example.radio", "Radio", cleanApk());
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.radio");
        // Ask before scan records the package as pending and posts the prompt, but adds no row, so
        // the count stays at 1.
        assertEquals("org.example.radio", pref("install_app"));
        assertTrue(promptText(), promptText().startsWith("Submit Radio"));
        assertTrue(promptText().endsWith("for a security scan"));
        assertEquals(1, rows().size());

        pref("scan_preference", "Do nothing");
        // Cleared, so a null prompt below can only mean this install posted none.
        notifications.cancelAll();
        installApp("org.example.maps", "Maps", cleanApk());
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.maps");
        // Do nothing leaves the pending list as it was.
        assertEquals("org.example.radio", pref("install_app"));
        assertNull(promptText());
        assertEquals(1, rows().size());
    }

    @Test
    public void installsAreIgnoredBeforeSetupAndAboveTheMaximumSize() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        pref("splash", "2");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes");
        pref("splash", "3");
        pref("max_app_size", "0");
        // The first broadcast comes before setup is done and the second with a limit of 0 MB; no
        // row means both were ignored.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.notes");
        assertEquals(0, rows().size());
    }

    @Test
    public void anUpdatedAppIsQueuedAgainWithItsOldScoreCleared() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        new AppResults(app()).addAppResult(new AppResultsDb("org.example.notes", "u1", "s1", "90",
                "No vulnerabilities found", "0", "old-digest", "1.2"));
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "org.example.notes");
        assertEquals(1, rows().size());
        AppResultsDb row = rows().get(0);
        assertEquals("", row.getScore());
        // The version is taken from the newly installed APK, 1.3 here, not from the old row.
        assertEquals("1.3", row.getVersion_code());
        assertNotEquals("old-digest", row.getApp_digest());
    }

    @Test
    public void uninstallDropsThePendingEntryAndTheResultsRow() throws Exception {
        AppResults results = new AppResults(app());
        results.addAppResult(new AppResultsDb("org.example.notes", "", "", "80", "", "0", "d1", "1.3"));
        results.addAppResult(new AppResultsDb("org.example.radio", "", "", "60", "", "0", "d2", "1.3"));
        // Both packages are pending, so the removal must take one entry out of the list and one
        // row out of the results.
        pref("install_app", "org.example.notes:org.example.radio");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes");
        assertEquals("org.example.radio", pref("install_app"));
        assertEquals(1, rows().size());
        assertEquals("org.example.radio", rows().get(0).getApp_id());
    }

    @Test
    public void pendingUpdatesCardOpensTheSelectionWithThePendingApps() throws Exception {
        installApp("org.example.notes", "Notes", cleanApk());
        installApp("org.example.radio", "Radio", cleanApk());
        installApp("org.example.maps", "Maps", cleanApk());
        pref("install_app", "org.example.notes:org.example.radio");
        // Cleared, so this test does not reach a container left over from an earlier test.
        MainActivity.containerFragment = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TextView count = (TextView) main.findViewById(R.id.not_scan_text);
        assertEquals("You have 2 pending updates", count.getText().toString());

        // The card passes the pending packages in install_app order and finishes the home screen.
        main.findViewById(R.id.pending_updates).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(SelectedScanAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("org.example.notes", "org.example.radio"),
                started.getStringArrayListExtra("pendingApps_notif"));
        assertTrue(main.isFinishing());

        SelectedScanAppActivity selection = Robolectric.buildActivity(SelectedScanAppActivity.class, started).setup().get();
        GridView grid = (GridView) selection.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        // The selection shows only the two pending apps out of the three installed.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
