package co.selviza.android.activities;

import android.app.Activity;
import android.os.Bundle;

import co.selviza.android.R;

/**
 * Plain text screen of questions and answers. Back returns to MainActivity.
 */
public class FaqActivity extends AboutUsActivity {

	/**
	 * Static handle set in onCreate, so other screens can finish this one.
	 */
	public static Activity faqActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		faqActivity = this;
	}

	@Override
	protected int text() {
		return R.string.faq_text;
	}
}
