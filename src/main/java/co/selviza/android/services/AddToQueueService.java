/*
 * Records installed packages in the local app results table so they can be scanned again. An
 * intent with an action carries a list of package names in the "appName" extra; an intent without
 * one carries a single name there. For each package that is still installed, the service computes
 * a digest from its APK path and looks for an existing row with the same app_id. A matching row is
 * updated; otherwise a new row is inserted through AppResults.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.database.DatabaseHelper;
import co.selviza.android.utils.AppDigest;

import com.localytics.android.Localytics;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddToQueueService extends IntentService {

	/**
	 * These fields are reassigned on every intent. IntentService runs onHandleIntent on one worker
	 * thread, one intent at a time, so concurrent calls never share them.
	 */
	AppResultsDb appResult = null;
	DatabaseHelper dbHelper = null;
	AppResults appR = null;

	private List<AppResultsDb> appResults = null;

	public AddToQueueService() {
		super("AddToQueueService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.i("INSIDE", "outside synchronized");
		synchronized (intent) {
			Log.i("INSIDE", "Inside synchronized");

			appR = new AppResults(getApplicationContext());
			dbHelper = new DatabaseHelper(getApplicationContext());

			PackageInfo pkgInfo = null;
			// A non-null action selects the batch path, which reads "appName" as a string list.
			// Without an action, the same extra is read as one package name.
			if (intent.getAction() != null) {
				Localytics.tagEvent("App updates notification consumed");

				NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Clears any notification posted under id 9999 before the batch is processed.
				mNotifyMgr.cancel(9999);

				ArrayList<String> packageNames = intent.getStringArrayListExtra("appName");

				for (int i = 0; i < packageNames.size(); i++) {
					// pkgInfo is reset each pass, so a package that fails the lookup cannot reuse
					// the previous package's info. An uninstalled package throws
					// NameNotFoundException, stays null and is skipped.
					pkgInfo = null;
					try {
						pkgInfo = getPackageManager().getPackageInfo(packageNames.get(i), PackageManager.GET_PERMISSIONS);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if (pkgInfo != null) {

						Date currentDate = new Date();
						// The digest is computed from the installed APK path that the package
						// manager reports in publicSourceDir.
						String digest = AppDigest.getAppDigest(pkgInfo.applicationInfo.publicSourceDir);

						try {
							// Only the first matching row is used later. A query failure skips
							// just this package, and the loop goes on with the next one.
							appResults = dbHelper.getAppResultsDao().queryBuilder().selectColumns("app_digest").where().eq("app_id", pkgInfo.packageName).query();
						} catch (SQLException e) {
							e.printStackTrace();
							continue;
						}
						
						// if app already present in db then update the row

						if (appResults.size() > 0) {
							appResult = appResults.get(0);

							// Upload, scan, score and report fields are blanked so no earlier scan
							// result stays on the row. created_at is the current time as epoch
							// milliseconds in decimal text. version_code receives versionName, not
							// the integer versionCode.
							appResult.setApp_id(pkgInfo.packageName);
							appResult.setUpload_id("");
							appResult.setScan_id("");
							appResult.setScore("");
							appResult.setXml_details("");
							appResult.setCreated_at(String.valueOf(currentDate.getTime()));
							appResult.setApp_digest(digest);
							appResult.setVersion_code(pkgInfo.versionName);
							appR.updateAppResult(appResult);

						} else {
							// else add information of app to db
							appResult = new AppResultsDb();
							appResult.setApp_id(pkgInfo.packageName);
							appResult.setUpload_id("");
							appResult.setScan_id("");
							appResult.setScore("");
							appResult.setXml_details("");
							appResult.setCreated_at(String.valueOf(currentDate.getTime()));
							appResult.setApp_digest(digest);
							appResult.setVersion_code(pkgInfo.versionName);
							appR.addAppResult(appResult);
						}

						Log.i("INSIDE", "after update db");
					}
				}

			} else {

				try {
					// Here "appName" must be a single string. An unknown or uninstalled name
					// leaves pkgInfo null, and nothing is written.
					pkgInfo = getPackageManager().getPackageInfo(intent.getStringExtra("appName"), PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (pkgInfo != null) {

					Log.i("INSIDE", "before update db");
					Date currentDate = new Date();
					String digest = AppDigest.getAppDigest(pkgInfo.applicationInfo.publicSourceDir);

					try {
						// Unlike the batch path, a query failure here ends the whole call without
						// writing.
						appResults = dbHelper.getAppResultsDao().queryBuilder().selectColumns("app_digest").where().eq("app_id", pkgInfo.packageName).query();
					} catch (SQLException e) {
						e.printStackTrace();
						return;
					}

					if (appResults.size() > 0) {
						appResult = appResults.get(0);

						appResult.setApp_id(pkgInfo.packageName);
						appResult.setUpload_id("");
						appResult.setScan_id("");
						appResult.setScore("");
						appResult.setXml_details("");
						appResult.setCreated_at(String.valueOf(currentDate.getTime()));
						appResult.setApp_digest(digest);
						appResult.setVersion_code(pkgInfo.versionName);
						appR.updateAppResult(appResult);

					} else {
						appResult = new AppResultsDb();
						appResult.setApp_id(pkgInfo.packageName);
						appResult.setUpload_id("");
						appResult.setScan_id("");
						appResult.setScore("");
						appResult.setXml_details("");
						appResult.setCreated_at(String.valueOf(currentDate.getTime()));
						appResult.setApp_digest(digest);
						appResult.setVersion_code(pkgInfo.versionName);
						appR.addAppResult(appResult);
					}

					Log.i("INSIDE", "after update db");
				}
			}

			Log.i("INSIDE", "service over");
		}

	}

}
