/*
 * Drives the app's first start end to end with Robolectric, against a scan service that each test
 * starts in setUpHost and stops in tearDown. The main test goes through the splash pager's
 * registration page, then the licence screen, then the home screen. It then starts the splash a
 * second time to check that it goes straight home. The other test has the service refuse a
 * registration. Both read the app's stored preferences through pref to see what registration
 * wrote, and started takes each launched activity's intent so that the next screen can be built
 * from it.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.adapter.SplashViewPager;
import co.selviza.android.fragment.LoginFragment;
import co.selviza.requestUtils.Connection;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class FirstStartTest {
    /**
     * The scan service for the current test; tearDown stops it after every test, including one
     * that fails.
     */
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

    private SplashActivity startSplash() {
        // The activity is fully set up before idle runs, so callers find the pager and its first
        // fragment already in place.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return activity;
    }

    private void register(SplashActivity activity, String name, String email) {
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        // Both texts are set before the click so that the registration sees them.
        activity.findViewById(R.id.login_register).performClick();
    }

    /** The started activity's intent, checked to be for the given screen. */
    private Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so repeated calls check
        // launches in order; if nothing was started, getComponent on null fails with a
        // NullPointerException rather than an assertion.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartRegistersThenLicenceThenHomeAndASecondStartGoesHome() throws Exception {
        // The device id is set before the splash starts; the refusal test sets it to null instead.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SplashActivity splash = startSplash();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_view_pager);
        assertTrue(pager.getAdapter() instanceof SplashViewPager);
        assertEquals(0, pager.getCurrentItem());
        // Until the service has issued a token, the registration page is the only page.
        assertEquals(1, pager.getAdapter().getCount());
        Fragment first = splash.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof LoginFragment);

        // An empty email sends nothing.
        register(splash, "Ada", " ");
        idle();
        // The toast is the only visible sign of the refusal; neither preference is written.
        assertEquals("Please enter your name and email", ShadowToast.getTextOfLatestToast());
        assertNull(pref("username"));
        assertNull(pref("access_token"));

        register(splash, "Ada", "ada@example.org");
        // Registration answers asynchronously, so the test waits for a stored token before it
        // checks the name and the pager's move to page 1.
        waitFor(() -> pref("access_token") != null);
        idle();
        assertEquals("Ada", pref("username"));
        assertEquals(1, pager.getCurrentItem());
        // The stored token is the api key the service issued: the service accepts it.
        String token = pref("access_token");
        // The digest "00" need not match any app: only meta.code is read, and any code other than
        // 401 shows the token was accepted.
        int code = new Connection().get("fetch-app-report/", Arrays.<NameValuePair>asList(
                new BasicNameValuePair("access_token", token), new BasicNameValuePair("app_digest", "00")))
                .getJSONObject("meta").getInt("code");
        assertNotEquals(401, code);

        // start2 on the second page finishes the splash and launches the licence screen, whose
        // intent is reused to build it.
        splash.findViewById(R.id.start2).performClick();
        assertTrue(splash.isFinishing());
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, started(LicenseActivity.class)).setup().get();
        // Agreeing finishes the licence screen and launches the home screen, built here from the
        // launched intent.
        licence.findViewById(R.id.agree).performClick();
        assertTrue(licence.isFinishing());
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        idle();

        // The home screen has marked the first start as done: the launcher now opens it directly.
        assertNotNull(pref("splash"));
        // The second splash finishes at once without inflating the pager, and its next launch is
        // the home screen.
        SplashActivity second = startSplash();
        assertTrue(second.isFinishing());
        assertNull(second.findViewById(R.id.splash_view_pager));
        started(MainActivity.class);
    }

    @Test
    public void aRegistrationTheServiceRefusesShowsItsMessageAndStoresNothing() throws Exception {
        // A device without an Android id: the service refuses the registration.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        SplashActivity splash = startSplash();
        register(splash, "Ada", "ada@example.org");
        // The refusal arrives only as a toast, so the test waits for a toast rather than for a
        // preference.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Missing field: device_id", ShadowToast.getTextOfLatestToast());
        assertNull(pref("username"));
        assertNull(pref("access_token"));
        // The pager stays on the registration page.
        assertEquals(0, ((ViewPager) splash.findViewById(R.id.splash_view_pager)).getCurrentItem());
    }
}
