package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.fragment.FirstScanFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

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
        return MainActivity.containerFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void firstStartShowsDrawerAndHomeScreenWithTheUserName() {
        MainActivity activity = startHome();
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        Fragment home = homeFragment(activity);
        assertTrue(home instanceof FirstScanFragment);
        assertEquals("Ada", ((TextView) home.getView().findViewById(R.id.username)).getText().toString());
        assertEquals("1", pref("splash"));
    }
}
