/*
 * Shows the licence layout and records one screen view on the shared analytics tracker. The agree
 * button is the only way forward: it tags a Localytics event, then closes this screen and opens
 * MainActivity.
 */
package co.selviza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import co.selviza.android.Selviza;
import co.selviza.android.R;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

/**
 * Licence text with an agree button that opens the home screen.
 */
public class LicenseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_layout);
		Selviza.tracker().setScreenName("LicenseActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		Button agree = (Button) findViewById(R.id.agree);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Localytics.tagEvent("Licence agreed");
				Intent intent = new Intent(LicenseActivity.this, MainActivity.class);
				// The licence screen finishes before the home screen starts, so Back from
				// MainActivity does not land here again.
				finish();
				startActivity(intent);
			}
		});
	}
}
