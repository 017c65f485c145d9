/*
 * Starts a local ScanServer for each test and registers a user. Notes (a clean APK) is scanned up
 * front so its report is cached, and Maps (a risky APK) is installed unscanned. Each test starts a
 * scan on MainScanActivity, leaves the screen and runs the NotificationService this starts on a
 * thread of its own. It then checks notification 19: either its progress up to "Scan complete", or
 * its cancel button. The thread is kept in a field so tearDown can wait for it before stopping the
 * server.
 */
package co.selviza.android.services;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.ScanFlow;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.activities.ScanAllAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class ScanNotificationTest {
    ScanServer server;
    Intent queueService;
    Thread notifier;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
        pref("splash", "2");
        pref("To_scan", "yes");
        String token = ScanFlow.register();
        // Scanned with the same token beforehand, so the server holds a report for the digest of
        // Notes.
        ScanFlow.scanEarlier(token, installApp("org.example.notes", "Notes", cleanApk()).applicationInfo.publicSourceDir);
        installApp("org.example.maps", "Maps", riskyApk());
    }

    @After
    public void tearDown() throws Exception {
        // The preference is reset before the join, and the join is bounded at 5000 ms, so a
        // notifier that keeps running cannot keep the server from being stopped.
        pref("scan_running", "0");
        if (notifier != null) {
            notifier.join(5000);
        }
        server.stop();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Starts a scan, leaves its screen and runs the NotificationService that this starts, as the system would. */
    private void leaveRunningScan() throws Exception {
        ActivityController<MainScanActivity> scan = Robolectric.buildActivity(MainScanActivity.class).setup();
        // Peeking leaves the intent queued; the next call removes it, and it is kept so runService
        // can run it later.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        queueService = shadowOf(app()).getNextStartedService();
        assertEquals("yes", pref("scan_run"));
        // Leaving the screen is what starts NotificationService, as the next assertion checks.
        scan.pause().stop().destroy();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, on a thread made here, rather than through the
        // service's own worker.
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().get();
        // It loops while apps are left to scan, so it runs on a thread of its own as on a device.
        notifier = new Thread(() -> service.onHandleIntent(started));
        notifier.start();
        // Returns once notification 19 is posted, so the tests can read it.
        waitFor(() -> notifications().getNotification(19) != null);
    }

    @Test
    public void leavingARunningScanShowsItsProgressUntilTheScanIsComplete() throws Exception {
        leaveRunningScan();
        // Notes comes from the cache (half of the scan); Maps is handed to ScanService.
        runService(queueService);
        // One of two apps done gives 1 / 2 = 50%, shown both as text and on the bar.
        waitFor(() -> "50%".equals(progressText()));
        // contentView is a RemoteViews; applying it inflates the layout so the bar can be read.
        View progress = notifications().getNotification(19).contentView.apply(app(), null);
        assertEquals(50, ((ProgressBar) progress.findViewById(R.id.horizontal_progress)).getProgress());

        // Running the queued services finishes Maps; the notifier must then end within 5000 ms.
        runStartedServices();
        notifier.join(5000);
        assertFalse(notifier.isAlive());
        assertEquals("Scan complete", shadowOf(notifications().getNotification(19)).getContentText().toString());
    }

    private static String progressText() {
        Notification notification = notifications().getNotification(19);
        // The percentage is in the custom layout, not in the content text, so the view is inflated
        // to read it.
        View view = notification.contentView.apply(app(), null);
        return ((TextView) view.findViewById(R.id.bottomtext)).getText().toString();
    }

    @Test
    public void theNotificationsCancelButtonStopsTheScanAndOpensTheQueue() throws Exception {
        leaveRunningScan();
        View content = notifications().getNotification(19).contentView.apply(app(), null);
        // The button is clicked on an inflated copy of the layout; idle lets whatever the click
        // starts run before the checks.
        content.findViewById(R.id.cancel_scan).performClick();
        idle();

        assertEquals("no", pref("To_scan"));
        assertEquals("stop", pref("progress_notify"));
        notifier.join(5000);
        assertFalse(notifier.isAlive());
        assertNull(notifications().getNotification(19));
        Intent queue = shadowOf(app()).getNextStartedActivity();
        assertEquals(ScanAllAppsActivity.class.getName(), queue.getComponent().getClassName());
    }
}
