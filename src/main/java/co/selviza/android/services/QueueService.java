package co.selviza.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppQueue;
import co.selviza.android.database.AppQueueDb;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.database.DatabaseHelper;
import co.selviza.android.utils.AppDigest;
import co.selviza.requestHandler.AppCacheRequest;
import co.selviza.requestModels.AppCache;
import co.selviza.requestUtils.Response;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Date;
import java.util.List;

/**
 * Works through the app queue. Each app gets a results row, then either the report the scan
 * service already holds for its digest or an upload and scan through ScanService. Every app is
 * removed from the queue once it is handed on.
 */
public class QueueService extends IntentService {

	public QueueService() {
		super("QueueService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppQueue queue = new AppQueue(getApplicationContext());
		AppResults appR = new AppResults(getApplicationContext());

		// A cancel sets "To_scan" to "no", which stops the loop before the next app.
		while (queue.getQueueSize() > 0
				&& !"no".equals(SelvizaPreferences.getSharedPreferences(this, "To_scan"))) {
			AppQueueDb app = queue.getApp();
			String packageName = app.getPackage_name();
			SelvizaPreferences.saveSharedPreferences(this, "current_scan_package", packageName);
			int noScanApps = Integer.parseInt(SelvizaPreferences.getSharedPreferences(this, "no_scan_apps")) + 1;
			SelvizaPreferences.saveSharedPreferences(this, "no_scan_apps", String.valueOf(noScanApps));

			String digest = AppDigest.getAppDigest(app.getApp_path());
			saveResultRow(appR, packageName, digest, app.getVersion());

			Response response = null;
			try {
				response = new AppCacheRequest(SelvizaPreferences.getSharedPreferences(this, "access_token"),
						digest, packageName).fetchAppReport();
			} catch (Exception e) {
				Log.e("Exception", "Exception: " + e.getMessage());
			}

			// 213 carries the report of an earlier scan of the same APK, so nothing is uploaded.
			if (response != null && response.getCode() == 213) {
				AppCache appCache = (AppCache) response.getRequestModel();
				try {
					appR.updateAppResult(packageName, "", appCache.getMasterScoreString(),
							joinReasons(appCache.getReasonsJSONArray()));
				} catch (JSONException e) {
					Log.e("Exception", "Exception: " + e.getMessage());
				}
				float progress = Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "progress"))
						+ Float.parseFloat(SelvizaPreferences.getSharedPreferences(this, "incr"));
				SelvizaPreferences.saveSharedPreferences(this, "progress", String.valueOf(progress));
				int scans = Math.max(0, Integer.parseInt(SelvizaPreferences.getSharedPreferences(this, "scan_running")) - 1);
				SelvizaPreferences.saveSharedPreferences(this, "scan_running", String.valueOf(scans));

				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("QueueServiceDone");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("Cache", true);
				sendBroadcast(broadcastIntent);
			} else {
				appR.updateAppResult(packageName, "", "Uploading", "");
				Intent scanIntent = new Intent(this, ScanService.class);
				scanIntent.putExtra("pathsingle", app.getApp_path());
				scanIntent.putExtra("name", packageName);
				scanIntent.putExtra("Appname", packageName);
				scanIntent.putExtra("version_code", app.getVersion());
				startService(scanIntent);
			}
			queue.removeApp(app);
		}
	}

	// Adds a results row for a package that has none, or refreshes the digest and version of its row.
	private void saveResultRow(AppResults appR, String packageName, String digest, String version) {
		List<AppResultsDb> rows = null;
		try {
			rows = OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class)
					.getAppResultsDao().queryForEq("app_id", packageName);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		if (rows == null || rows.isEmpty()) {
			appR.addAppResult(new AppResultsDb(packageName, "", "", "", "",
					String.valueOf(new Date().getTime()), digest, version));
		} else {
			AppResultsDb row = rows.get(0);
			row.setApp_digest(digest);
			row.setVersion_code(version);
			appR.updateAppResult(row);
		}
	}

	// Reasons are joined with '#', and an empty list is stored as "No vulnerabilities found", as
	// ScanCheckService stores them.
	private static String joinReasons(JSONArray reasons) throws JSONException {
		if (reasons.length() == 0) {
			return "No vulnerabilities found";
		}
		StringBuilder joined = new StringBuilder(reasons.getString(0));
		for (int i = 1; i < reasons.length(); i++) {
			joined.append('#').append(reasons.getString(i));
		}
		return joined.toString();
	}
}
