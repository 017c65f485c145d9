/*
 * Shows stored scan results as a searchable grid of apps, with a floating menu to scan all apps,
 * pick apps to scan, or follow scans in progress. On creation it reuses this fragment's own list
 * or the list cached in ContainerFragment.AppItems; otherwise PrepareList reads every AppResults
 * row, restarts ScanCheckService for rows marked "Running", turns each row into an AppItemCancel
 * and caches the list back in ContainerFragment. A full scan is gated by the "scan_onWifi" and
 * "scan_running" preferences, by the connected network type and by whether the Wi-Fi network is
 * open, and the open, openAll and openWifiNote dialogs ask the user to confirm or wait. Every path
 * that launches a scan shows MainActivity.ScanProgress, clears MainActivity.containerFragment,
 * finishes the host activity and starts MainScanActivity.
 */
package co.selviza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.adapter.GridCustomAdapter;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.models.AppItemCancel;
import co.selviza.android.models.Globals;
import co.selviza.android.services.ScanCheckService;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

public class AppDetails extends Fragment {

	/**
	 * Search box; each text change re-filters gridAdapter with the whole current text.
	 */
	EditText inputSearch;

	/**
	 * Spinner for PrepareList, created in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog pd;
	/**
	 * Items behind the grid. After a load, this can be the same list object as
	 * ContainerFragment.AppItems, so the two share one list.
	 */
	List<AppItemCancel> AppItems;

	/**
	 * Rebuilt every time the grid gets a list; the search watcher filters through whichever
	 * instance is current.
	 */
	GridCustomAdapter gridAdapter = null;
	private PackageManager packageManager = null;
	/**
	 * Loop counter kept as a field and shared by setRunningUI and setUI; each of them resets it to
	 * 0 when it starts its loop.
	 */
	int index;
	AppResults appR = null;
	/**
	 * Rows read by PrepareList.doInBackground and walked by setRunningUI and then setUI.
	 */
	private List<AppResultsDb> appResults = null;
	/**
	 * Static, so each onCreateView replaces the shared reference with the menu of the newest view.
	 */
	public static FloatingActionMenu menu;
	FloatingActionButton scanAppApps;
	FloatingActionButton scanSelected;
	FloatingActionButton scanProgress;
	/**
	 * Becomes true only when the user says Yes in the mobile-data dialog of open; from then on,
	 * for this fragment instance, the mobile-data branch of scan-all skips the dialog.
	 */
	boolean isOnMobData = false;
	ImageView toListImage;
	GridView gv;

	/**
	 * Maps Globals.fragmentStatus: "pre" and "grid" become "main", and any other value is left as
	 * it is.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		if (Globals.fragmentStatus.equals("pre")) {
			Globals.fragmentStatus = "main";
		} else if (Globals.fragmentStatus.equals("list")) {
			Globals.fragmentStatus = "list";
		} else if (Globals.fragmentStatus.equals("grid")) {
			Globals.fragmentStatus = "main";
		}

		// packageManager is used by checkForLaunchIntent; appR is the database source that
		// PrepareList reads.
		packageManager = getActivity().getPackageManager();
		appR = new AppResults(getActivity());

		View view = inflater.inflate(R.layout.appdetails_fragment, null);
		Selviza.tracker().setScreenName("scan-result-grid");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());

		MainActivity.transfer = 1;
		// A list left by an earlier onCreateView of this same instance is kept, not replaced.
		if (AppItems == null) {
			AppItems = new ArrayList<AppItemCancel>();
		}

		gv = (GridView) view.findViewById(R.id.grid_view);

		// Both callbacks are empty, so this listener has no effect on the grid.
		gv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Three sources, in order: the cached ContainerFragment.AppItems when this list is empty,
		// a fresh database load when there is no cache, or the list this fragment already holds.
		if (AppItems != null & AppItems.size() == 0) {
			if (ContainerFragment.AppItems != null) {
				AppItems = ContainerFragment.AppItems;

				gridAdapter = new GridCustomAdapter(getActivity(), AppItems);
				gv.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
			} else {
				// The grid has no adapter until PrepareList reaches onPostExecute.
				new PrepareList().execute(new String[0]);
			}
		} else {
			gridAdapter = new GridCustomAdapter(getActivity(), AppItems);
			gv.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();

		}

		inputSearch = (EditText) view.findViewById(R.id.editSearch);
		menu = (FloatingActionMenu) view.findViewById(R.id.grid_menu);
		menu.setClosedOnTouchOutside(true);

		scanAppApps = (FloatingActionButton) view
				.findViewById(R.id.scanAllApps);
		// With "scan_onWifi" set to "true", only connected Wi-Fi may scan. With it null or
		// "false", Wi-Fi or mobile data may scan. Any other stored string passes the outer test
		// but fails the inner one, so the click does nothing.
		scanAppApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Localytics
						.tagEvent("Scan all apps hit from Scan Result-grid");
				if (!(SelvizaPreferences.getSharedPreferences(getActivity(),
						"scan_onWifi") == null || SelvizaPreferences
						.getSharedPreferences(getActivity(), "scan_onWifi")
						.equals("false"))) {

					if (SelvizaPreferences.getSharedPreferences(getActivity(),
							"scan_onWifi") != null
							&& SelvizaPreferences.getSharedPreferences(
									getActivity(), "scan_onWifi").equals("true")) {

						// check Network connectivity if it is wifi proceed to
						// scan else ask user to turn on wireless network
						ConnectivityManager connManager = (ConnectivityManager) getActivity()
								.getSystemService(Context.CONNECTIVITY_SERVICE);

						// Wi-Fi must be connected, not just switched on; otherwise the dialog
						// offers the Wi-Fi settings screen.
						NetworkInfo mWifi = connManager
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if (mWifi != null && mWifi.isConnected()) {
							WifiManager wifiManager = (WifiManager) getActivity()
									.getSystemService(Context.WIFI_SERVICE);
							// The BSSID of the current connection is looked up in the last Wi-Fi
							// scan results to decide whether the network is open.
							int security = wifiSecurityCheck(wifiManager
									.getConnectionInfo().getBSSID(),
									wifiManager);
							// 0 asks before scanning over open WiFi; 1, and -1 (the network is
							// not in the scan results), go on to start a scan.
							if (security == 0)
								openWifiNote(v);
							else {
								String scanCount = SelvizaPreferences
										.getSharedPreferences(getActivity(),
												"scan_running");
								// A missing or "0" "scan_running" value means no scan is in
								// progress; any other number shows the "try again later" dialog.
								if (scanCount == null
										|| Integer.parseInt(scanCount) == 0) {

									// The dialog is kept in MainActivity's static field, not a
									// local, so its reference outlives this fragment's activity,
									// which is finished a few lines below.
									MainActivity.ScanProgress = new ProgressDialog(
											getActivity());
									MainActivity.ScanProgress
											.setCancelable(false);
									MainActivity.ScanProgress
											.setMessage("Fetching Apps");
									MainActivity.ScanProgress
											.setTitle("Selviza Scanner");
									MainActivity.ScanProgress
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									MainActivity.ScanProgress.show();

									Intent scanActivity = new Intent(
											getActivity(),
											MainScanActivity.class);

									// This close, clear, finish and start sequence is repeated in
									// every path that starts a full scan, including the Yes
									// buttons of open and openWifiNote.
									menu.close(false);
									MainActivity.containerFragment = null;

									getActivity().finish();
									startActivity(scanActivity);

								} else
									openAll(v);
							}
						} else
							open(v, android.provider.Settings.ACTION_WIFI_SETTINGS);

					}

				}

				else {

					// No Wi-Fi-only setting here, so both network types are tried.
					Log.i("For mobile data", "yes");
					// check Network connectivity if it is wifi proceed to scan
					// else ask user to turn on wireless network
					ConnectivityManager connManager = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobData = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo mWifi = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Wi-Fi is checked first, so when both networks are connected the open-network
					// check on Wi-Fi decides the outcome.
					if (mWifi != null && mWifi.isConnected()) {
						WifiManager wifiManager = (WifiManager) getActivity()
								.getSystemService(Context.WIFI_SERVICE);
						int security = wifiSecurityCheck(
								wifiManager.getConnectionInfo().getBSSID(),
								wifiManager);
						if (security == 0)
							openWifiNote(v);
						else {
							String scanCount = SelvizaPreferences
									.getSharedPreferences(getActivity(),
											"scan_running");
							Log.d("#############CHECKING SCAN COUNT",
									scanCount);
							if (scanCount == null
									|| Integer.parseInt(scanCount) == 0) {
								MainActivity.ScanProgress = new ProgressDialog(
										getActivity());
								MainActivity.ScanProgress.setCancelable(false);
								MainActivity.ScanProgress
										.setMessage("Fetching Apps");
								MainActivity.ScanProgress
										.setTitle("Selviza Scanner");
								MainActivity.ScanProgress
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								MainActivity.ScanProgress.show();

								Intent scanActivity = new Intent(getActivity(),
										MainScanActivity.class);

								menu.close(false);
								MainActivity.containerFragment = null;

								getActivity().finish();
								startActivity(scanActivity);

							} else
								openAll(v);
						}
					} else if (mobData != null && mobData.isConnected()) {
						// The first tap on mobile data only shows the confirmation. Saying Yes
						// there starts the scan itself, and later taps reach the scan_running
						// check directly.
						if (!isOnMobData)
							open(v, "MobileDataNoWifi");
						if (isOnMobData) {
							String scanCount = SelvizaPreferences
									.getSharedPreferences(getActivity(),
											"scan_running");
							if (scanCount == null
									|| Integer.parseInt(scanCount) == 0) {
								MainActivity.ScanProgress = new ProgressDialog(
										getActivity());
								MainActivity.ScanProgress.setCancelable(false);
								MainActivity.ScanProgress
										.setMessage("Fetching Apps");
								MainActivity.ScanProgress
										.setTitle("Selviza Scanner");
								MainActivity.ScanProgress
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								MainActivity.ScanProgress.show();

								Intent scanActivity = new Intent(getActivity(),
										MainScanActivity.class);

								menu.close(false);
								MainActivity.containerFragment = null;

								getActivity().finish();
								startActivity(scanActivity);
							} else
								openAll(v);

						}

					} else {
						// Neither network is connected: the dialog's Yes opens the system Settings
						// screen.
						open(v, android.provider.Settings.ACTION_SETTINGS);
					}

				}

			}
		});
		scanSelected = (FloatingActionButton) view
				.findViewById(R.id.scanSelected);
		// Selected scan checks neither the network nor "scan_running" here; it only switches to
		// SelectedScanAppActivity and finishes the host activity.
		scanSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Localytics
						.tagEvent("Scan selected apps hit from Scan Result-grid");
				Intent selectedScan = new Intent(getActivity(),
						SelectedScanAppActivity.class);
				startActivity(selectedScan);
				menu.close(false);
				getActivity().finish();
				MainActivity.containerFragment = null;
			}
		});
		scanProgress = (FloatingActionButton) view
				.findViewById(R.id.scanProgress);

		// "scan_running" is read as a count. For example, "2" leaves only the progress button in
		// the menu, and "0" leaves only the two scan buttons.
		String scanRunningPref = SelvizaPreferences.getSharedPreferences(getActivity(),
				"scan_running");
		int runningScans = Integer.parseInt(scanRunningPref);
		if (runningScans > 0) {
			menu.removeMenuButton(scanSelected);
			menu.removeMenuButton(scanAppApps);
		} else
			menu.removeMenuButton(scanProgress);

		// The count is read again on click. When it has reached 0, the menu swaps back to the scan
		// buttons and a toast says all scans are finished.
		scanProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Localytics.tagEvent("Scan progress hit from Scan Result-grid");
				String scanStr = SelvizaPreferences.getSharedPreferences(
						getActivity(), "scan_running");
				int scans = Integer.parseInt(scanStr);
				if (scans > 0) {
					Intent intent = new Intent(getActivity(),
							MainScanActivity.class);
					// Unlike the full-scan paths, this neither shows the progress dialog nor
					// finishes the host activity; it passes the boolean extra "scan_running" to
					// MainScanActivity.
					intent.putExtra("scan_running", true);
					startActivity(intent);
					MainActivity.containerFragment = null;

					menu.close(false);
				} else {
					Toast.makeText(getActivity(), "All scans are finished",
							Toast.LENGTH_LONG).show();

					menu.removeMenuButton(scanProgress);
					menu.addMenuButton(scanAppApps);
					menu.addMenuButton(scanSelected);

				}

			}
		});

		// Stores "list" under "historyLpref" and switches pages through
		// MainActivity.containerFragment, which must be non-null here; the scan paths set it to
		// null before they finish the activity.
		toListImage = (ImageView) view.findViewById(R.id.tolist_image);
		toListImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelvizaPreferences.saveSharedPreferences(getActivity(), "historyLpref", "list");
				MainActivity.containerFragment.gotoPage(9);


			}
		});

		// Only onTextChanged acts; the other two callbacks are empty.
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When user changed the Text
				gridAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	// PrepareList Async Task: loads stored results and fills the grid
	class PrepareList extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the UI thread before the load, so the spinner blocks input while rows are read.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(getActivity());
			pd.setCancelable(false);
			pd.setMessage("Loading results");

			pd.setTitle("");

			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}

		/**
		 * Runs off the UI thread. It loads every row, starts a service for each running row, then
		 * appends one item per row to AppItems; the adapter sees the list only in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {

			appResults = appR.getAllFromDb();
			index = 0;

			setRunningUI();

			index = 0;
			setUI();

			return null;

		}

		/**
		 * Caches the filled list in ContainerFragment.AppItems, so a later onCreateView can show
		 * the grid without reading the database again.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			ContainerFragment.AppItems = AppItems;
			gridAdapter = new GridCustomAdapter(getActivity(), AppItems);
			gv.setAdapter(gridAdapter);

			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps packages that have a launcher intent and whose names contain neither "com.google" nor
	 * "com.android". A package that throws during the check is logged and skipped, not returned.
	 */
	private List<PackageInfo> checkForLaunchIntent(List<PackageInfo> list) {
		ArrayList<PackageInfo> applist = new ArrayList<PackageInfo>();
		for (PackageInfo info : list) {
			try {
				if (packageManager.getLaunchIntentForPackage(info.packageName) != null
						&& !info.packageName.contains("com.google")
						&& !info.packageName.contains("com.android")) {
					applist.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		return applist;
	}

	// To get app name and icon from the PackageManager

	public String getAppName(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();

		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		return (String) (ai != null ? pm
				.getApplicationLabel(ai) : "???");
	}

	/**
	 * Returns null when the package is not found, so items for removed apps carry no icon.
	 */
	public Drawable getAppIcon(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		Drawable appIcons = null;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			Log.e("package Name", packageName);

			appIcons = ai.loadIcon(pm);
		} catch (final PackageManager.NameNotFoundException e) {
			appIcons = null;
		}
		return appIcons;

	}

	/**
	 * Starts ScanCheckService once for each row whose score is "Running", passing the row's app id
	 * as "Appname" and its scan id as "scan_id".
	 */
	void setRunningUI() {

		for (index = 0; index < appResults.size(); index++) {

			Log.e("Value of i in running UI", String.valueOf(index));
			if (appResults.get(index).getScore().equals("Running")) {

				Log.e("he krez", "i am running");

				Intent resultService = new Intent(getActivity(),
						ScanCheckService.class);
				resultService.putExtra("Appname", appResults.get(index)
						.getApp_id());
				resultService.putExtra("scan_id", appResults.get(index)
						.getScan_id());
				getActivity().startService(resultService);
			}
		}

	}

	/**
	 * Maps stored scores to grid codes: "Uploading" becomes "u", "Running" becomes "r", the empty
	 * string becomes "q", "Unsupported" becomes "!", and any other value is copied unchanged.
	 */
	void setUI() {

		for (index = 0; index < appResults.size(); index++) {
			Log.e("SetUI", "SetUI");
			AppItemCancel app = new AppItemCancel();

			if (appResults.get(index).getScore().equals("Uploading")) {
				app.setAppScore("u");

			} else if (appResults.get(index).getScore().equals("Running")) {
				app.setAppScore("r");
			}

			else if (appResults.get(index).getScore()
					.equals("")) {
				app.setAppScore("q");
			} else if (appResults.get(index).getScore()
					.equals("Unsupported")) {
				app.setAppScore("!");
			} else {
				app.setAppScore(appResults.get(index).getScore());
			}
			app.setAppId(appResults.get(index).getApp_id());
			app.setAppName(getAppName(getActivity(), appResults.get(index)
					.getApp_id()));
			app.setAppIcon(getAppIcon(getActivity(), appResults.get(index)
					.getApp_id()));

			// PrepareList only runs when AppItems is empty, so this loop builds exactly one item
			// per database row.
			AppItems.add(app);

		}
	}

	// ***********************************************************
	// ** Asks User to Switch On WiFi or on Mobile Data ///////////
	// ***********************************************************

	public void open(View v, final String action) {
		// action picks both the message and the Yes behaviour: a value containing "WIFI", such as
		// ACTION_WIFI_SETTINGS, gives the Wi-Fi-only message; "MobileDataNoWifi" asks for
		// mobile-data consent; anything else, such as ACTION_SETTINGS, gives the generic
		// connection message.
		Log.i("In open", "open");
		Log.i("In open", action);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		if (action.contains("WIFI"))
			alertDialogBuilder
					.setMessage("Please turn on WiFi because Selviza Settings has been configured to WiFi only by you");
		else if (action.contains("MobileDataNoWifi"))
			alertDialogBuilder
					.setMessage("Are you sure you want to continue using Mobile Data?");
		else

			alertDialogBuilder
					.setMessage("Selviza requires Internet connection to run scans. Please turn on WiFi(Preferred) or Mobile Data");

		alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Confirming mobile data starts the scan unless one is running; every other
						// value of action is used as an Intent action, so callers must pass a
						// real Settings action string.
						if (action.contains("MobileDataNoWifi")) {
							// Set before the scan_running check, so consent is remembered even
							// when the busy dialog is shown instead of a scan.
							isOnMobData = true;
							// user confirms to use mobile data.. start the
							// scan unless one is running
							String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
							// A non-zero count, for example "1", shows the busy dialog and leaves
							// the scan unstarted.
							if (scanCount != null && Integer.parseInt(scanCount) != 0) { openAll(v); return; }

							MainActivity.ScanProgress = new ProgressDialog(
									getActivity());
							MainActivity.ScanProgress.setCancelable(false);
							MainActivity.ScanProgress.setMessage("Fetching Apps");
							MainActivity.ScanProgress.setTitle("Selviza Scanner");
							MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							MainActivity.ScanProgress.show();

							Intent scanActivity = new Intent(getActivity(),
									MainScanActivity.class);


							menu.close(false);
							MainActivity.containerFragment = null;

							getActivity().finish();
							startActivity(scanActivity);
						} else {
							startActivity(new Intent(action));
						}
					}
				});

		// No does nothing, so isOnMobData stays false and the next tap on mobile data asks again.
		alertDialogBuilder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	// ***********************************************************
	// ** Asks User if queue is full **********************
	// ***********************************************************

	public void openAll(View v) {
		// Shown whenever "scan_running" is non-zero at the moment a full scan is asked for; its
		// only button just closes it.
		Log.i("In open", "open");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder
				.setMessage("You can submit more apps for scanning once current scan job is finished. Please try again later.");

		alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	// ***********************************************************
	// ** Asks User to confirm scanning over open WiFi ***********
	// ***********************************************************

	public void openWifiNote(View v) {
		// Asks before scanning over an open Wi-Fi network; the dialog has no No button.
		Log.i("In open", "open wifi note");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder
				.setMessage("Your device is connected to open WiFi, are you sure you want to continue?");

		alertDialogBuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The count is read again when Yes is pressed, so a scan started while the
						// dialog was open leads to openAll instead of a second scan.
						String scanCount = SelvizaPreferences.getSharedPreferences(getActivity(), "scan_running");
						if (scanCount != null && Integer.parseInt(scanCount) != 0) { openAll(v); return; }
						MainActivity.ScanProgress = new ProgressDialog(
								getActivity());
						MainActivity.ScanProgress.setCancelable(false);
						MainActivity.ScanProgress.setMessage("Fetching Apps");
						MainActivity.ScanProgress.setTitle("Selviza Scanner");
						MainActivity.ScanProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						MainActivity.ScanProgress.show();

						Intent scanActivity = new Intent(getActivity(),
								MainScanActivity.class);


						menu.close(false);
						MainActivity.containerFragment = null;

						getActivity().finish();
						startActivity(scanActivity);

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	// Wifi security check: -1 if the connected network is not in the scan
	// results, 0 if it is open, 1 otherwise

	private int wifiSecurityCheck(String bssid, WifiManager wifiManager) {
		// Takes the first scan result whose BSSID matches. Capabilities of exactly "[ESS]" (5
		// characters) count as open and return 0, while "[WPA2-PSK-CCMP][ESS]" returns 1. No match
		// returns -1, which callers treat the same as 1.
		int security = 1;
		ScanResult scanResult = null;
		List<ScanResult> results = wifiManager.getScanResults();

		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).BSSID.equals(bssid)) {
				Log.d("hi logchek", "########################");
				Log.d("hi logcheck", results.get(i).BSSID + "=====" + bssid);
				Log.d("hi logchek", "########################");
				scanResult = results.get(i);
				break;
			}
		}
		if (scanResult != null) {
			if (scanResult.capabilities.contains("ESS")
					&& scanResult.capabilities.length() == 5)
				security = 0;
			else
				security = 1;
		} else
			security = -1;
		return security;
	}

	/**
	 * Each resume opens an analytics session, tags this screen and asks for an upload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Localytics.openSession();
		Localytics.tagScreen("ScanResultsGridFragment");
		Localytics.upload();

	}

}
