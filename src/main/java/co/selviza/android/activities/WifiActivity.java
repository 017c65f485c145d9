/*
 * Builds a two-page pager of fragments and publishes itself in the static handle once its layout
 * is set. Each visit is recorded twice: a Google Analytics screen view in onCreate, and a
 * Localytics session, screen tag and upload on every resume. Back closes the screen and opens
 * MainActivity in its place.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.fragment.WifiThisMonthFragment;
import co.selviza.android.fragment.WifiTodayFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

/**
 * The Wi-Fi networks seen today and this month, as two pages.
 */
public class WifiActivity extends AppCompatActivity {

	/**
	 * Static handle set in onCreate, so other screens can finish this one.
	 */
	public static Activity wifiActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_layout);
		Selviza.tracker().setScreenName("WifiActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		wifiActivity = this;

		ViewPager viewPager = (ViewPager) findViewById(R.id.wifi_view_pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getCount returns 2, so positions are only 0 and 1, and the else branch is always
				// the month page.
				return position == 0 ? new WifiTodayFragment() : new WifiThisMonthFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles follow the same position rule as getItem, so a title always matches its
				// page.
				return position == 0 ? "Today" : "This Month";
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		// Finishing first keeps this screen off the back stack once the home screen is shown.
		finish();
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate and again on each return to this screen, so every visit
		// opens a session and uploads at once.
		Localytics.openSession();
		Localytics.tagScreen("WifiActivity");
		Localytics.upload();
	}
}
