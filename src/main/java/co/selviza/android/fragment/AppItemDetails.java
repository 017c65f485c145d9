/*
 * Shows the scan result for one installed package, whose id sits in a static field shared by every
 * instance and must be set before the view is built. onCreateView loads the stored record through
 * AppResults and fills the icon, label, score bar and status text. It then calls setAppReport to
 * turn the '#'-separated finding text into table rows. A floating button tracks the "scan_running"
 * preference count and can jump to the scan screen. A broadcast receiver is registered in
 * onCreateView and removed in onDestroyView, and it shows each report value as a toast.
 */
package co.selviza.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.models.Globals;
import co.selviza.android.view.WarnningPopup;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

public class AppItemDetails extends Fragment implements View.OnClickListener {

	AppResults appR = null;
	AppResultsDb app = null;
	private ImageView appicon, warnning_image;
	private TextView appname, appstatus, appscore;
	private View mChart;
	private Button data, network, androidButton;
	private String[] x_Axis;
	private double[] maxValues;
	private int[] x;
	private RelativeLayout warning;
	private WarnningPopup warnningPopup;
	TableLayout tl = null;
	/**
	 * Static, so setAppId on one instance changes the id that every instance sees; a new instance
	 * created without setAppId reads the last id that was set.
	 */
	public static String appId;
	private int tabStatus = 0;

	LinearLayout tabcontent;
	View tabView;
	LayoutInflater inflater;
	int score = 0;
	public ReportAppReceiver reportAppReceiver;
	FloatingActionButton scanProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Flips the shared view-mode flag: "list" becomes "grid", "grid" becomes "list" and "main"
		// becomes "grid"; any other value is left as it is.
		if (Globals.fragmentStatus.equals("list")) {
			Globals.fragmentStatus = "grid";
		} else if (Globals.fragmentStatus.equals("grid")) {
			Globals.fragmentStatus = "list";
		} else if (Globals.fragmentStatus.equals("main")) {
			Globals.fragmentStatus = "grid";
		}

		View view = inflater.inflate(R.layout.appitemdetails_fragment, null);

		// Captures hit
		Selviza.tracker().setScreenName("app-result");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		MainActivity.transfer = 1;

		scanProgress = (FloatingActionButton) view
				.findViewById(R.id.scanProgress);
		// The click handler reads the "scan_running" count again at click time instead of reusing
		// the value read below, so it sees scans that finished while this screen was open.
		scanProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Localytics 
				Localytics.tagEvent("Scan progress hit from Scan App Result");

				String scanStr = SelvizaPreferences.getSharedPreferences(
						getActivity(), "scan_running");
				int scans = Integer.parseInt(scanStr);

				// With a positive count it opens the scan screen flagged as running and clears the
				// static container reference; with zero or less it reports completion and hides
				// the button.
				if (scans > 0) {
					Intent intent = new Intent(getActivity(),
							MainScanActivity.class);
					intent.putExtra("scan_running", true);

					startActivity(intent);

					MainActivity.containerFragment = null;
				} else {
					Toast.makeText(getActivity(), "All scans are finished",
							Toast.LENGTH_LONG).show();
					scanProgress.setVisibility(View.INVISIBLE);
				}
			}
		});

		String scanStr = SelvizaPreferences.getSharedPreferences(getActivity(),
				"scan_running");
		int scans = Integer.parseInt(scanStr);

		// Hides the button from the start when no scan is counted as running, for example when the
		// stored value is "0".
		if (scans <= 0) {
			scanProgress.setVisibility(View.INVISIBLE);
		}

		tl = (TableLayout) view.findViewById(R.id.tableLayoutDetail);
		warning = (RelativeLayout) view.findViewById(R.id.realative_warnning);

		appR = new AppResults(getActivity().getApplicationContext());

		// Every later step reads from this record, so the package id must be set before this
		// fragment is shown.
		app = appR.getAppByPackageName(getAppId());

		appicon = (ImageView) view.findViewById(R.id.appicon);
		appname = (TextView) view.findViewById(R.id.appname);
		appstatus = (TextView) view.findViewById(R.id.appstatus);
		appscore = (TextView) view.findViewById(R.id.appscore);

		warnningPopup = new WarnningPopup(getActivity());

		warnning_image = (ImageView) view.findViewById(R.id.warnning_image);
		warnning_image.setOnClickListener(this);

		ProgressBar scoreProgress = (ProgressBar) view
				.findViewById(R.id.progressBarToday2);
		// The primary progress is pinned full and the score goes into the secondary progress, so a
		// score of 65 fills 65 of the default 0 to 100 range.
		scoreProgress.setProgress(100);
		scoreProgress.setSecondaryProgress(Integer.parseInt(app.getScore()));

		// app icon
		appicon.setImageDrawable(getAppIcon(getActivity(), getAppId()));

		// app name
		appname.setText(getAppName(getActivity(), getAppId()));

		// app score
		appscore.setText(app.getScore());

		score = Integer.parseInt(app.getScore());

		// app status
		if (score > 80) {
			appstatus.setText("Safe");
			appstatus.setTextColor(Color.parseColor("#59BD5B"));
		} else if (score > 50) {
			appstatus.setText("Partially safe");
			appstatus.setTextColor(Color.parseColor("#FCD800"));
		} else {
			appstatus.setText("Unsafe");
			appstatus.setTextColor(Color.parseColor("#EF6050"));
		}

		// Scan details
		setAppReport();

		// Receiver for report Service
		IntentFilter reportAppFilter = new IntentFilter(
				ReportAppReceiver.ACTION_RESP);
		reportAppFilter.addCategory(Intent.CATEGORY_DEFAULT);
		reportAppReceiver = new ReportAppReceiver();
		// Registered here and unregistered in onDestroyView, so registration pairs with each
		// creation and teardown of the view.
		getActivity().registerReceiver(reportAppReceiver, reportAppFilter);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(reportAppReceiver);
		super.onDestroyView();
	}

	public void setAppId(String appid) {
		appId = appid;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.warnning_image:
			warnningPopup.showAtLocation(warnning_image, 0, 28);
			break;
		}
	}

	// get app name
	public String getAppName(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// Falls back to "???" when the package is not installed, because the caught
		// NameNotFoundException leaves appInfo null.
		return (String) ((appInfo != null) ? pm
				.getApplicationLabel(appInfo) : "???");
	}

	// get app icon
	public Drawable getAppIcon(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		Drawable appIcon = null;
		try {
			appInfo = pm.getApplicationInfo(packageName, 0);
			Log.e("package Name", packageName);
			appIcon = appInfo.loadIcon(pm);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// Null for a missing package, and setImageDrawable(null) then leaves the icon view empty.
		return appIcon;
	}

	/**
	 * A non-static inner class, so onReceive can call getActivity() on the enclosing fragment; it
	 * shows the intent's "Report_Value" string as a long toast.
	 */
	public class ReportAppReceiver extends BroadcastReceiver {
		public static final String ACTION_RESP = "ReportAppServiceDone";

		@Override
		public void onReceive(Context context, Intent intent) {

			Toast.makeText(getActivity(), intent.getStringExtra("Report_Value"),
					Toast.LENGTH_LONG).show();

		}
	}

	// display the report in the table format
	private void setAppReport() {

		// The exact text "No vulnerabilities found" yields one placeholder row and hides the
		// warning block. Any other non-empty text is split on '#', so "a#b#c" adds three rows.
		// Empty text adds nothing and leaves the warning visible.
		int noOfThreats = 0;
		String[] reasonArray = null;

		String xml_details = app.getXml_details();
		if (!xml_details.isEmpty()) {
			if (xml_details.equals("No vulnerabilities found")) {
				noOfThreats = 0;
			} else {
				// String.split drops trailing empty pieces, so "a#b#" still counts as two threats.
				reasonArray = xml_details.split("#");
				noOfThreats = reasonArray.length;
			}
			if (noOfThreats > 0) {
				for (int i = 0; i < noOfThreats; i++) {

					LinearLayout row = (LinearLayout) LayoutInflater.from(
							getActivity()).inflate(R.layout.activity_row1, null);

					TextView reason = (TextView) row.findViewById(R.id.reason);

					reason.setText(reasonArray[i]);
					reason.setTextColor(Color.WHITE);

					tl.addView(row);
				}
				tl.requestLayout();

			} else {
				// INVISIBLE hides the warning but keeps its space in the layout.
				warning.setVisibility(View.INVISIBLE);

				LinearLayout row = (LinearLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.activity_row, null);

				TextView reason = (TextView) row.findViewById(R.id.reason);
				reason.setText("\n\n\n\n\n\n\n\n\n"
						+ "\t\t\t\t\t\t\t\tNo vulnerabilities found ");
				reason.setTextColor(Color.WHITE);

				tl.addView(row);

				tl.requestLayout();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so each return to this screen opens a session, tags the screen and
		// uploads.
		Localytics.openSession();
		Localytics.tagScreen("AppResultFragment");
		Localytics.upload();

	}

}
