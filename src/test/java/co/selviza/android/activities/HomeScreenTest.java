/*
 * Checks the home screen's drawer and greeting, and what its scan buttons do under different
 * network states, using Robolectric without a scan service. startHome stores a username before
 * building MainActivity, so the home fragment has a name to show. clickOnHome builds a fresh home
 * and presses one button of the fragment held in the container fragment's frameContainer. Each
 * scenario first calls network. The tests then read what was launched through started, and answer
 * any confirmation through confirmDialog, which returns the dialog's message and presses its
 * positive button.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.fragment.FirstScanFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HttpClientFriendlyRunner.class)
public class HomeScreenTest {

    @Before
    public void setUpHost() {
        setUp();
    }

    private MainActivity startHome() {
        pref("username", "Ada");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private Fragment homeFragment(MainActivity activity) {
        // The home fragment sits under frameContainer in the child fragment manager of
        // MainActivity.containerFragment.
        return MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void firstStartShowsDrawerAndHomeScreenWithTheUserName() {
        MainActivity activity = startHome();
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        Fragment home = homeFragment(activity);
        assertTrue(home instanceof FirstScanFragment);
        assertEquals("Ada", ((TextView) home.getView().findViewById(R.id.username)).getText().toString());
        // Showing the home screen stores splash as "1", the mark FirstStartTest checks before
        // starting the splash again.
        assertEquals("1", pref("splash"));
    }

    private static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an implicit one such as
        // Settings.ACTION_SETTINGS, and null when nothing was started. The intent is consumed, so
        // the next call sees the next launch.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** Clicks a button of the home screen's menu in a newly started home. */
    private MainActivity clickOnHome(int button) {
        MainActivity activity = startHome();
        // Each call starts a new home, so the second press in a test works on a fresh activity
        // rather than one that has already finished.
        homeFragment(activity).getView().findViewById(button).performClick();
        idle();
        return activity;
    }

    /** The dialog now showing: its message, after which its positive button is pressed. */
    private static String confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is read before the click, because pressing the positive button dismisses the
        // dialog.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    @Test
    public void scanAllOnSecuredWifiOpensTheScanAndScanSelectedOpensTheAppGrid() {
        // With this WPA2 network, scan all and scan selected both launch their screens directly,
        // with no dialog.
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        MainActivity activity = clickOnHome(R.id.scan_all);
        assertTrue(activity.isFinishing());
        assertEquals(MainScanActivity.class.getName(), started());

        activity = clickOnHome(R.id.scan_selected);
        assertTrue(activity.isFinishing());
        assertEquals(SelectedScanAppActivity.class.getName(), started());
    }

    @Test
    public void scanAllOnWifiSaysWhenAScanRunsAndScansWhenTheNetworkIsMissingFromTheScanResults() {
        network(true, false, "[WPA2-PSK-CCMP][ESS]");
        // While scan_running is "1", scan all shows a warning, launches nothing and leaves the
        // home open.
        pref("scan_running", "1");
        MainActivity activity = clickOnHome(R.id.scan_all);
        assertEquals("You can submit more apps for scanning once current scan job is finished. Please try again later.", confirmDialog());
        assertNull(started());
        assertFalse(activity.isFinishing());

        pref("scan_running", "0");
        // With an empty scan result list the current network cannot be found among the results,
        // yet scan all still starts the scan.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        activity = clickOnHome(R.id.scan_all);
        assertTrue(activity.isFinishing());
        assertEquals(MainScanActivity.class.getName(), started());
    }

    @Test
    public void scanAllAsksOnOpenWifiOrMobileDataAndOffersTheSettingsWithoutNetwork() {
        network(true, true, "[ESS]");
        clickOnHome(R.id.scan_all);
        // Nothing is launched until the dialog is confirmed; confirming then launches the scan.
        assertNull(started());
        assertEquals("Your device is connected to open WiFi, are you sure you want to continue?", confirmDialog());
        assertEquals(MainScanActivity.class.getName(), started());

        network(false, true, null);
        clickOnHome(R.id.scan_all);
        assertNull(started());
        assertEquals("Are you sure you want to continue using Mobile Data?", confirmDialog());
        assertEquals(MainScanActivity.class.getName(), started());

        // With no network the positive button opens the system settings instead of a scan, and the
        // home stays open.
        network(false, false, null);
        MainActivity activity = clickOnHome(R.id.scan_all);
        assertEquals("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data", confirmDialog());
        assertEquals(Settings.ACTION_SETTINGS, started());
        assertFalse(activity.isFinishing());
    }
}
