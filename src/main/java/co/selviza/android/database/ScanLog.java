/*
 * Wraps the ScanLogDb table behind add, remove, update, list and count calls, all going through
 * the scan-log DAO of one DatabaseHelper. The constructor fetches that helper through ORMLite's
 * OpenHelperManager. SQL failures are caught and printed instead of thrown. As a result, the list
 * and count getters fall back to the value cached from their last successful call on the same
 * object.
 */
package co.selviza.android.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

public class ScanLog {

    private DatabaseHelper databaseHelper = null;
    private Context context;
    private List<ScanLogDb> scanInfoList;
    private long size;

    public ScanLog(Context context) {
        if (context == null) {
            Log.e("hi alex", "I AM NULL CONTEXT2");
        } else {
            Log.e("hi alex", "I AM  NOT NULL CONTEXT2");
        }
        this.context = context;
        databaseHelper = getHelper();

    }

    /**
     * Because _id is a generated column, ORMLite writes the new id back into scan after the
     * insert, so the same object can later be passed to update or remove.
     */
    public void addScanInfo(ScanLogDb scan) {
        try {

            databaseHelper.getScanLogDao().create(scan);
            Log.e("########################################","################################");
            Log.e("SCAN ADDED: ",scan.getScan_type() + scan.getScore() + scan.getScan_date());
            // countOf runs a separate count query only to log the table size after the insert.
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getScanLogDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite deletes by the id field, so scan must carry the _id of a stored row, for example one
     * returned by getAllFromDb.
     */
    public void removeScanInfo(ScanLogDb scan) {
        try {

            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getScanLogDao().countOf()));
            databaseHelper.getScanLogDao().delete(scan);
            Log.e("########################################","################################");
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getScanLogDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateScanInfo(ScanLogDb scan) {
        try {
            // Overwrites every column of the row whose _id matches scan, including fields left
            // null on scan.
            databaseHelper.getScanLogDao().update(scan);
            Log.e("########################################","################################");
            Log.e("SCAN UPDATED: ",scan.getScan_type() + scan.getScan_date());
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getScanLogDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the query fails, the list from the previous successful call is returned, or null if none
     * has succeeded yet.
     */
    public List<ScanLogDb> getAllFromDb() {
        try {
            scanInfoList = databaseHelper.getScanLogDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scanInfoList;
    }

    /**
     * If the count fails, the previous count is returned, which is 0 before any successful call.
     */
    public long getDbSize(){
        try {
            size = databaseHelper.getScanLogDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * The null check means OpenHelperManager is asked for the helper only once per ScanLog.
     */
    private DatabaseHelper getHelper() {

        if (databaseHelper == null) {
            if (context == null) {
                Log.e("hi alex", "I AM NULL CONTEXT3");
            } else {
                Log.e("hi alex", "I AM  NOT NULL CONTEXT3");
            }
            databaseHelper = OpenHelperManager.getHelper(
                    context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
