/*
 * Wraps the WifiInfoDb table behind add, remove, update, list, count and lookup-by-BSSID calls.
 * All of them go through the Wi-Fi DAO of one DatabaseHelper, fetched from ORMLite's
 * OpenHelperManager in the constructor. SQL failures are caught and printed rather than thrown.
 * getAllFromDb and getWifiByBssid both write the shared wifiInfoList field, so a failing list
 * query hands back whatever the last call left there.
 */
package co.selviza.android.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

public class WifiInfo {

    private DatabaseHelper databaseHelper = null;
    private Context context;
    /**
     * Shared by getAllFromDb and getWifiByBssid; it holds the result of whichever ran last.
     */
    private List<WifiInfoDb> wifiInfoList;
    private long size;

    public WifiInfo(Context context) {
        if (context == null) {
            Log.e("hi alex", "I AM NULL CONTEXT2");
        } else {
            Log.e("hi alex", "I AM  NOT NULL CONTEXT2");
        }
        this.context = context;
        databaseHelper = getHelper();

    }

    public void addWifiInfo(WifiInfoDb wifi) {
        try {

            // Because _id is generated, ORMLite stores the new id into wifi after the insert,
            // letting the same object be updated or removed later.
            databaseHelper.getWifiInfoDao().create(wifi);
            Log.e("########################################","################################");
            Log.e("APP ADDED: ",wifi.getSsid());
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getWifiInfoDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete matches by _id, so wifi must be a stored row, such as one returned by getWifiByBssid.
     */
    public void removeWifiInfo(WifiInfoDb wifi) {
        try {

            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getWifiInfoDao().countOf()));
            databaseHelper.getWifiInfoDao().delete(wifi);
            Log.e("########################################","################################");
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getWifiInfoDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateWifiInfo(WifiInfoDb wifi) {
        try {
            // Every column of the row with wifi's _id is overwritten, including fields left null
            // on wifi.
            databaseHelper.getWifiInfoDao().update(wifi);
            Log.e("########################################","################################");
            Log.e("APP UPDATED: ",wifi.getSsid());
            Log.e("DATABSE SIZE: ",String.valueOf(databaseHelper.getWifiInfoDao().countOf()));
            Log.e("########################################","################################");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the query throws, the list from the last query on this object is returned, which may be a
     * bssid lookup result, or null.
     */
    public List<WifiInfoDb> getAllFromDb() {
        try {
            wifiInfoList = databaseHelper.getWifiInfoDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return wifiInfoList;
    }

    /**
     * If the count query fails, the previous count is returned, which is 0 before any success.
     */
    public long getDbSize(){
        try {
            size = databaseHelper.getWifiInfoDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * OpenHelperManager hands out a shared, reference-counted helper for the context; the null
     * check means it is fetched only once per WifiInfo.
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

    /**
     * Looks rows up by the "bssid" column name as a string. When the query finds no row or fails,
     * null is returned.
     */
    public WifiInfoDb getWifiByBssid(String bssid) {
        WifiInfoDb wifiInfoDb = null;
        try {
            // "bssid" is the column name ORMLite derives from the WifiInfoDb field name, so
            // renaming that field breaks this lookup.
            wifiInfoList = databaseHelper.getWifiInfoDao().queryBuilder().where()
                    .eq("bssid",bssid).query();
        } catch (SQLException e) {
            e.printStackTrace();
            wifiInfoList = null;
        }
        // If several rows share the BSSID, only the first returned row is used, and the query sets
        // no order.
        if (wifiInfoList != null && wifiInfoList.size() > 0) {
            wifiInfoDb = wifiInfoList.get(0);
        }
        return wifiInfoDb;
    }

}
