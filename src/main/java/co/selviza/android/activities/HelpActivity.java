package co.selviza.android.activities;

import android.app.Activity;
import android.os.Bundle;

import co.selviza.android.R;

/**
 * Plain text screen on how to use the app. Back returns to MainActivity.
 */
public class HelpActivity extends AboutUsActivity {

	/**
	 * Static handle set in onCreate, so other screens can finish this one.
	 */
	public static Activity helpActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpActivity = this;
	}

	@Override
	protected int text() {
		return R.string.help_text;
	}
}
