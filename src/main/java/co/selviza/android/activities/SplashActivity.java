package co.selviza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.adapter.SplashViewPager;
import co.selviza.android.config.SelvizaPreferences;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Launcher. On a first start it shows the splash pages: registration, then the two pages whose
 * start image leads to the licence. Once the home screen has stored "splash", it opens
 * MainActivity instead.
 */
public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SelvizaPreferences.getSharedPreferences(this, "splash") != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.splash_layout);
		Selviza.tracker().setScreenName("SplashActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		ViewPager viewPager = (ViewPager) findViewById(R.id.splash_view_pager);
		viewPager.setAdapter(new SplashViewPager(getSupportFragmentManager(), this));
	}
}
