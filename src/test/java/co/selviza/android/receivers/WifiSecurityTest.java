/*
 * Drives the Wi-Fi connection handling with system-style NETWORK_STATE_CHANGED broadcasts while
 * the WifiManager reports two scan results, one open and one WPA2. It then checks the rows kept
 * through WifiInfo, notification 1, and the Wi-Fi and details screens. Each test starts with
 * "splash" at "3", and one test lowers it to "2". Within a test, later assertions build on the
 * rows and notifications that earlier connections left.
 */
package co.selviza.android.receivers;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.activities.WifiActivity;
import co.selviza.android.activities.WifiDetailsActivity;
import co.selviza.android.database.WifiInfo;
import co.selviza.android.database.WifiInfoDb;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(HttpClientFriendlyRunner.class)
public class WifiSecurityTest {
    static final String OPEN = "02:00:00:00:00:01";
    static final String SECURED = "02:00:00:00:00:02";

    WifiManager wifiManager;
    NotificationManager notifications;

    @Before
    public void setUpHost() {
        setUp();
        pref("splash", "3");
        wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the capabilities differ in kind: "[ESS]" alone for Cafe and a WPA2-PSK entry for
        // Home. The tests expect Cafe to be stored as open ("Open WiFi", "no") and Home as secured
        // ("yes").
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", OPEN, "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home", SECURED, "[WPA2-PSK-CCMP][ESS]", -40, 5180)));
    }

    /** The system's broadcast for a connection to the given access point. */
    private void connectTo(String ssid, String bssid) {
        // The connection info is set on the WifiManager before the broadcast goes out, so it is
        // already in place when the broadcast is handled. The broadcast itself carries only a
        // connected Wi-Fi NetworkInfo.
        android.net.wifi.WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID(ssid);
        shadowOf(connection).setBSSID(bssid);
        shadowOf(wifiManager).setConnectionInfo(connection);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        idle();
    }

    private String notificationText() {
        Notification notification = shadowOf(notifications).getNotification(1);
        // Null when no notification with id 1 is posted, which the tests use to show that a
        // connection was not notified.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static WifiInfoDb network(String ssid, String bssid, Date lastSeen) {
        // Builds a row already marked secured ("yes", WPA2) with the given last-seen date; signal
        // level and frequency are passed as strings.
        return new WifiInfoDb(ssid, bssid, "-60", "[WPA2-PSK-CCMP][ESS]", "2437", "yes", "WPA2/WPA Encryption", lastSeen);
    }

    /** Opens the Wi-Fi screen; one frame adds the pager's pages and lays out their lists. */
    private static WifiActivity openWifiScreen() {
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(WifiActivity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    @Test
    public void connectionsAreRecordedOpenOnesNotifiedAndListedWithTheirDetails() {
        WifiInfo store = new WifiInfo(app());
        connectTo("Cafe", OPEN);
        assertTrue(notificationText().contains("is unsecure"));
        assertEquals("Open WiFi", store.getWifiByBssid(OPEN).getEncryption());
        assertEquals("no", store.getWifiByBssid(OPEN).getIs_secure());

        // A secured network is recorded, but notified only when "Wcheck" is "true".
        notifications.cancelAll();
        // The earlier notification was cancelled, so this check sees only the result of the
        // secured connection.
        connectTo("Home", SECURED);
        assertNull(notificationText());
        assertEquals("yes", store.getWifiByBssid(SECURED).getIs_secure());
        // Same network again, now with "Wcheck" set, so this time it is notified as secure.
        pref("Wcheck", "true");
        connectTo("Home", SECURED);
        assertTrue(notificationText().contains("is secure"));

        // Connecting again to a known network refreshes its row instead of adding one.
        WifiInfoDb cafe = store.getWifiByBssid(OPEN);
        // Back-dating the row to the epoch means a refreshed date shows as a time above 0. A size
        // of 2 shows that no second Cafe row was added.
        cafe.setLast_date(new Date(0));
        store.updateWifiInfo(cafe);
        connectTo("Cafe", OPEN);
        assertEquals(2, store.getDbSize());
        assertTrue(store.getWifiByBssid(OPEN).getLast_date().getTime() > 0);

        WifiActivity activity = openWifiScreen();
        RecyclerView today = list(activity, R.id.today_recyclerView);
        // Both networks were seen during this test, so both are on the today list, with Cafe as
        // the first card.
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals("Cafe", ((TextView) today.getChildAt(0).findViewById(R.id.topTitle)).getText().toString());
        today.getChildAt(0).performClick();
        // Robolectric only records the started intent, so the details screen is built by hand
        // next; it shows the clicked Cafe network.
        assertEquals(".activities.WifiDetailsActivity", nextStartedActivity());
        WifiDetailsActivity details = Robolectric.buildActivity(WifiDetailsActivity.class).setup().get();
        assertEquals("SSID:Cafe", ((TextView) details.findViewById(R.id.ssid)).getText().toString());
        assertEquals("Connected to open WiFi", ((TextView) details.findViewById(R.id.connected_to_text)).getText().toString());

        // Pressing back on the Wi-Fi screen starts MainActivity and finishes this one.
        activity.onBackPressed();
        assertEquals(".activities.MainActivity", nextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsWithNoNetworkSetCloseAsAfterAProcessRestart() {
        // Clearing the static field gives the state a fresh process would have; the details screen
        // then has no network to show and finishes at once.
        WifiDetailsActivity.wifiInfo = null;
        assertTrue(Robolectric.buildActivity(WifiDetailsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void nothingIsRecordedBeforeTheSetupIsDone() {
        // With "splash" below "3", a connection leaves no row and no notification.
        pref("splash", "2");
        connectTo("Cafe", OPEN);
        assertEquals(0, new WifiInfo(app()).getDbSize());
        assertNull(notificationText());
    }

    @Test
    public void todayPageListsOnlyTodaysNetworksAndItsCardOpensThatNetwork() {
        // A date last year is never in this month, so the Airport row falls in neither list.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Calendar otherDayThisMonth = Calendar.getInstance();
        // Picks a day of this month that is not today: day 1, or day 2 when today is the 1st.
        // Office therefore counts for the month list only.
        otherDayThisMonth.set(Calendar.DATE, otherDayThisMonth.get(Calendar.DATE) == 1 ? 2 : 1);
        WifiInfo store = new WifiInfo(app());
        store.addWifiInfo(network("Airport", "02:00:00:00:00:03", lastYear.getTime()));
        store.addWifiInfo(network("Office", "02:00:00:00:00:04", otherDayThisMonth.getTime()));
        connectTo("Cafe", OPEN);

        WifiActivity activity = openWifiScreen();
        RecyclerView today = list(activity, R.id.today_recyclerView);
        // Today holds only Cafe; the month list holds Cafe and Office.
        assertEquals(1, today.getAdapter().getItemCount());
        RecyclerView month = list(activity, R.id.thismonth_recyclerView);
        assertEquals(2, month.getAdapter().getItemCount());
        // The open network shows the other icon than the secured one.
        assertEquals(View.GONE, itemWithText(month, "Cafe").findViewById(R.id.wifiIcon).getVisibility());
        // The open network hides wifiIcon and shows wifiBackIcon, while the secured Office shows
        // wifiIcon.
        assertEquals(View.VISIBLE, itemWithText(month, "Cafe").findViewById(R.id.wifiBackIcon).getVisibility());
        assertEquals(View.VISIBLE, itemWithText(month, "Office").findViewById(R.id.wifiIcon).getVisibility());
        // Cafe is the only card on today's list, so the details screen shows Cafe.
        today.getChildAt(0).performClick();
        WifiDetailsActivity details = Robolectric.buildActivity(WifiDetailsActivity.class).setup().get();
        assertEquals("SSID:Cafe", ((TextView) details.findViewById(R.id.ssid)).getText().toString());
    }
}
