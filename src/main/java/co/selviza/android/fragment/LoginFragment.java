/*
 * The register button trims both fields, then hands name, email and the device's ANDROID_ID to
 * RegisterUser, which calls UserRequest on the thread pool. On the UI thread the result decides
 * between a toast and success. On success the token is stored, the splash pager is told its page
 * count changed, and it moves one page forward.
 */
package co.selviza.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.constants.Constants;
import co.selviza.requestHandler.UserRequest;
import co.selviza.requestModels.User;
import co.selviza.requestUtils.Response;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

/**
 * Registration page. Name and email are sent to the scan service, and the api key it returns is
 * stored as the access token of every later call.
 */
public class LoginFragment extends Fragment {

	/**
	 * Set in onCreateView and read later by the click listener.
	 */
	EditText name, email;
	Button register;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_layout_1, container, false);
		Selviza.tracker().setScreenName("login");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		name = (EditText) rootView.findViewById(R.id.login_name);
		email = (EditText) rootView.findViewById(R.id.login_email);
		register = (Button) rootView.findViewById(R.id.login_register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Localytics.tagEvent("Register click");
				String userName = name.getText().toString().trim();
				String userEmail = email.getText().toString().trim();
				// Nothing is sent while either field is empty.
				if (userName.isEmpty() || userEmail.isEmpty()) {
					Toast.makeText(getActivity(), "Please enter your name and email", Toast.LENGTH_LONG).show();
				} else {
					String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
					// doInBackground reads the arguments by position: 0 is the name, 1 the email,
					// 2 the device id.
					new RegisterUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userName, userEmail, deviceId);
				}
			}
		});
		return rootView;
	}

	/**
	 * Calls the service off the UI thread. Code 206 stores the name and the api key and moves on
	 * to the next splash page; any other code shows the service's message.
	 */
	class RegisterUser extends AsyncTask<String, Void, Response> {
		/**
		 * Kept from doInBackground, so onPostExecute stores the name that was sent, not what the
		 * field holds by then.
		 */
		String userName;

		@Override
		protected Response doInBackground(String... params) {
			userName = params[0];
			try {
				return new UserRequest(params[0], params[1], params[2], Constants.ANDROID_APP_KEY).createUser();
			} catch (Exception e) {
				Log.e("Exception", "Exception: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Response response) {
			// Once the fragment is detached, getActivity is null and nothing is stored or shown.
			if (getActivity() == null) {
				return;
			}
			if (response == null) {
				Toast.makeText(getActivity(), "Could not reach the scan service, please try again", Toast.LENGTH_LONG).show();
			} else if (response.getCode() == 206) {
				User user = (User) response.getRequestModel();
				SelvizaPreferences.saveSharedPreferences(getActivity(), "username", userName);
				// The token must be stored before notifyDataSetChanged, because SplashViewPager's
				// getCount reads it to pick 1 or 3 pages.
				SelvizaPreferences.saveSharedPreferences(getActivity(), "access_token", user.getApiKeyString());
				ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.splash_view_pager);
				if (viewPager != null) {
					// Without this, the pager would still count 1 page and setCurrentItem(1) would
					// be clamped to page 0. With it, the count is 3 and page 0 moves to page 1.
					viewPager.getAdapter().notifyDataSetChanged();
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			} else {
				Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
