/*
 * Deletes the stored result of a package named in the "UN_app" extra. It looks up rows in the app
 * results table by app_id and removes the first match through AppResults. A query error ends the
 * call, and no match is only logged.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DeleteUnInstalledPkgService extends IntentService {

	AppResultsDb appResult = null;
	DatabaseHelper dbHelper = null;
	AppResults appR = null;
	private List<AppResultsDb> appResults = null;

	public DeleteUnInstalledPkgService() {
		super("DeleteUnInstalledPkgService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		appR = new AppResults(getApplicationContext());
		dbHelper = new DatabaseHelper(getApplicationContext());

		String uninstalledPackage = intent.getStringExtra("UN_app");

		try {
			appResults = dbHelper.getAppResultsDao().queryBuilder().selectColumns("app_digest")
					.where().eq("app_id", uninstalledPackage).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		// If several rows share the app_id, only the first one returned is removed.
		if (appResults.size() > 0) {
			appResult = appResults.get(0);
			appR.removeAppResult(appResult);
		} else
			Log.e("hi robin", "app is not present " + uninstalledPackage);

	}

}
