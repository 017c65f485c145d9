/*
 * Hosts the app's main screens as child fragments swapped into one frame. gotoPage maps a page
 * number to a fresh fragment instance, stores it in the matching public field and puts it in the
 * frame. gotoAppDetails does the same for one package's result screen after setting that package's
 * id. onActivityCreated picks the first child screen from the "splash" and "historyLpref"
 * preferences. gotoPage and gotoAppDetails catch and log any exception from their transactions
 * instead of throwing it.
 */
package co.selviza.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.models.AppItemCancel;

import java.util.List;

public class ContainerFragment extends Fragment {

	public static boolean poped = false;
	/**
	 * These field instances are used only until gotoPage replaces them; onActivityCreated commits
	 * the initial mainStatusFragment and firstScanFragment instances directly.
	 */
	public Emergence emergence = new Emergence();

	public MainStatusFragment mainStatusFragment = new MainStatusFragment();
	public AppDetails appDetails = new AppDetails();
	public Telemedical telemedical = new Telemedical();
	public AppDetailsListFragment appDetailsListFragment = new AppDetailsListFragment();
	public LoginFragment loginFragment = new LoginFragment();
	public FirstScanFragment firstScanFragment = new FirstScanFragment();
	public AppItemDetails appItemDetails = new AppItemDetails();
	public static Context context = null;

	public static List<AppItemCancel> AppItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_container, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Only pages 4 and 7 add the transaction to the back stack, so Back returns from them; the
	 * other pages replace the frame outright. Page numbers outside 1 to 10 do nothing.
	 */
	public void gotoPage(int page) {

		switch (page) {
		case 1:
			try {
				firstScanFragment = new FirstScanFragment();
				getChildFragmentManager()
						.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.replace(R.id.frameContainer, firstScanFragment)
						.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;

		case 2:
			try {
				emergence = new Emergence();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.frameContainer, emergence)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
			
			
		case 3:
			try {
				appDetails = new AppDetails();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.frameContainer, appDetails)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
		case 4:
			try {
				mainStatusFragment = new MainStatusFragment();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.frameContainer, mainStatusFragment)
				.addToBackStack(null)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;

		// Unlike the other cases, page 5 sets no open transition.
		case 5:
			try {
				appDetailsListFragment = new AppDetailsListFragment();
				getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.frameContainer, appDetailsListFragment)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;

		
		case 6:
			try {
				loginFragment = new LoginFragment();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)				
				.replace(R.id.frameContainer, loginFragment)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
		case 7:
			try {
				appItemDetails = new AppItemDetails();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)				
				.replace(R.id.frameContainer, appItemDetails)
				.addToBackStack(null)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
			
		// Pages 8 and 9 show AppDetails and AppDetailsListFragment respectively, and each also
		// resets the other of the two fields to a new instance that is not committed.
		case 8:
			try {
				appDetails = new AppDetails();
				appDetailsListFragment = new AppDetailsListFragment();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)				
				.replace(R.id.frameContainer, appDetails)
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
			
		case 9:
			try {
				appDetailsListFragment = new AppDetailsListFragment();
				appDetails = new AppDetails();
				getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.frameContainer, appDetailsListFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)				
				.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
		// Shows the same screen as page 4 but adds no back-stack entry.
		case 10:
			try {
				mainStatusFragment = new MainStatusFragment();
				getChildFragmentManager()
				.beginTransaction()
				.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.replace(R.id.frameContainer, mainStatusFragment)
						.commit();
			} catch (Exception e) {
				Log.e("test", e.getLocalizedMessage());
			}
			break;
		}
	}

	// show the result details of the given app
	public void gotoAppDetails(String appid) {
		try {
			// The id is set before the commit so the new fragment reads it in onCreateView;
			// because the field is static, it also applies to any other AppItemDetails instance.
			appItemDetails = new AppItemDetails();
			appItemDetails.setAppId(appid);
			getChildFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.frameContainer, appItemDetails)
					.addToBackStack(null)
					.commit();
			// Hides the soft keyboard only when some view holds focus, since that view supplies
			// the window token.
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

		} catch (Exception e) {
			Log.e("test", e.getLocalizedMessage());
		}

	}

	/**
	 * Picks the first screen. A splash value of "2" or "3" shows main status, unless the launch
	 * intent carries scan_history_redirect. A null or any other value shows the first-scan screen.
	 * A recreated container keeps the child screen and back stack restored with it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			super.onActivityCreated(savedInstanceState);
			return;
		}
		String prefSplash = SelvizaPreferences.getSharedPreferences(
				getActivity(), "splash");

		if (prefSplash != null) {

			if (prefSplash.equals("2") || prefSplash.equals("3")) {
				// A launch intent carrying scan_history_redirect goes to history instead: a
				// "historyLpref" value of "list" opens page 5, and null or any other value opens
				// page 3.
				if (!getActivity().getIntent().hasExtra(
						"scan_history_redirect")) {
					getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.frameContainer, mainStatusFragment)
					.setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.commit();
				} else {
					String pref = SelvizaPreferences.getSharedPreferences(
							getActivity(), "historyLpref");
					if (pref == null) {
						// Navigates through the static container reference held by MainActivity,
						// not through this instance.
						MainActivity.containerFragment.gotoPage(3);
					} else if (pref.equals("list")) {
						MainActivity.containerFragment.gotoPage(5);
					} else {
						MainActivity.containerFragment.gotoPage(3);
					}
				}
			} else {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.frameContainer, firstScanFragment)
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commit();
			}
		} else {
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.frameContainer, firstScanFragment)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.commit();
		}

		// On a fresh start, super runs after the first child is committed; on a restore, it runs
		// before the early return.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
