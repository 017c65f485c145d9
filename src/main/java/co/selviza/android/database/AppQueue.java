package co.selviza.android.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Class to interact with AppQueueDb. Its main function is to act as a queue of apps.
 */
public class AppQueue {
    private DatabaseHelper databaseHelper = null;
    private Context context;
    /**
     * Holds the last query result. If a query throws, the method returns this previous value
     * instead, except getAppByPackageName, which clears it and returns null.
     */
    private List<AppQueueDb> appQueueDbList;
    private long size;

    //Constructor takes context as parameter
    public AppQueue(Context context) {
        if (context == null) {
            Log.e("hi krez", "I AM NULL CONTEXT2");
        } else {
            Log.e("hi krez", "I AM  NOT NULL CONTEXT2");
        }
        this.context = context;
        // Each instance gets its helper once through OpenHelperManager.
        databaseHelper = getHelper();
    }

    //Adds new app to the database
    public void addApp(AppQueueDb app) {
        try {
            Dao<AppQueueDb, Integer> dao = databaseHelper.getAppQuDao();
            // ORMLite fills the generated _id on the passed object once create succeeds.
            dao.create(app);

            Log.e("########################################", "################################");
            Log.e("APP ADDED: ", app.getPackage_name());
            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            Log.e("########################################", "################################");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //Removes one app from the database
    public void removeApp(AppQueueDb app) {

        try {
            Dao<AppQueueDb, Integer> dao = databaseHelper.getAppQuDao();
            // Deletes by _id, so the object must come from a query or have its id set.
            dao.delete(app);

            Log.e("########################################", "################################");
            Log.e("APP REMOVED", app.getPackage_name());
            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            Log.e("########################################", "################################");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //Gets one top app details
    public AppQueueDb getApp() {
        try {
            appQueueDbList = databaseHelper.getAppQuDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns the first row from queryForAll. Callers must check getQueueSize() first, because
        // get(0) throws on an empty table.
        return appQueueDbList.get(0);
    }

    //Get all the apps in database
    public List<AppQueueDb> getAllFromDb() {
        try {
            appQueueDbList = databaseHelper.getAppQuDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If the query fails, this returns the previous list, or null when no query has succeeded
        // yet.
        return appQueueDbList;
    }

    //Gets the current size of the database
    public long getQueueSize() {
        try {
            size = databaseHelper.getAppQuDao().countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If counting fails, this returns the last successful count, or 0 if there has been none.
        return size;
    }


    //Remove all the apps in database
    public void clearQueue() {
        try {
            if (databaseHelper.getAppQuDao() != null) {
                // clearAppQueue catches its own SQLException, so only a failure to get the DAO
                // reaches this catch.
                databaseHelper.clearAppQueue();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //Gets the database object
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            if (context == null) {
                Log.e("hi krez", "I AM NULL CONTEXT3");
            } else {
                Log.e("hi krez", "I AM  NOT NULL CONTEXT3");
            }
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }



    //Returns app by giving package name
    public AppQueueDb getAppByPackageName(String packagename) {
        try {

            QueryBuilder<AppQueueDb, Integer> builder = databaseHelper.getAppQuDao().queryBuilder();
            Where<AppQueueDb, Integer> where = builder.where();
            where.eq("package_name", packagename);
            appQueueDbList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            appQueueDbList = null;
        }
        // Returns null when no row matches or the query fails. If several rows share the package
        // name, the first one returned wins.
        return (appQueueDbList!=null && !appQueueDbList.isEmpty())?appQueueDbList.get(0) : null;
    }
}
