package co.selviza.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import co.selviza.android.Selviza;
import co.selviza.android.R;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Plain text screen about the app. FaqActivity and HelpActivity show their own text the same way.
 * Back returns to MainActivity.
 */
public class AboutUsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_text_layout);
		Selviza.tracker().setScreenName("AboutUsActivity");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		((TextView) findViewById(R.id.plain_text)).setText(text());
	}

	protected int text() {
		return R.string.about_text;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		finish();
		startActivity(intent);
	}
}
