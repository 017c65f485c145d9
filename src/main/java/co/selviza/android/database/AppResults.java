/*
 * Reads and writes scan-result rows through the AppResultsDb DAO of a DatabaseHelper, which the
 * constructor gets from OpenHelperManager. Each write and read catches SQLException and only
 * prints it, so callers get no sign of failure. The add, remove and update-by-object methods log
 * the table size. Lookups return the whole table, a row count, or the first row whose app_id
 * equals a given package name.
 */
package co.selviza.android.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AppResults
{
    private DatabaseHelper databaseHelper = null;
    private Context context;
    /**
     * Last query result. If a later query throws, it is returned again, except by
     * getAppByPackageName, which clears it and returns null.
     */
    private List<AppResultsDb> appResultList;

    /**
     * Last count from getDbSize. It is returned unchanged when countOf throws, so it may be stale,
     * or 0 if no count has worked yet.
     */
    private long size;

    public AppResults(Context context)
    {
        if (context == null)
        {
            Log.e("hi krez", "I AM NULL CONTEXT2");
        }
        else
        {
            Log.e("hi krez", "I AM  NOT NULL CONTEXT2");
        }
        this.context = context;
        // databaseHelper is still null here, so getHelper fetches a helper once for each
        // AppResults instance.
        databaseHelper = getHelper();
    }

    public void addAppResult(AppResultsDb app) {
        try
        {
            Dao<AppResultsDb, Integer> dao = databaseHelper.getAppResultsDao();

            dao.create(app);

            Log.e("########################################","################################");
            Log.e("APP ADDED: ",  app.getApp_id());
            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            Log.e("########################################","################################");




        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    public void removeAppResult (AppResultsDb app)
    {
        try
        {
            Dao<AppResultsDb, Integer> dao = databaseHelper.getAppResultsDao();
            // Counts rows before and after so the log shows the change. delete matches the row by
            // its _id.
            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            dao.delete(app);
            Log.e("########################################","################################");


            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            Log.e("########################################","################################");



        } catch (SQLException e) {
            e.printStackTrace();
        }


    }
    public void updateAppResult (AppResultsDb app) {
        try
        {
            Dao<AppResultsDb, Integer> dao = databaseHelper.getAppResultsDao();
            // update rewrites every column of the row that has the same _id as app.
            dao.update(app);
            Log.e("########################################","################################");
            Log.e("APP UPDATED: ",  app.getApp_id());
            Log.e("DATABSE SIZE: ", String.valueOf(dao.countOf()));
            Log.e("########################################","################################");

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Sets scan_id, score and xml_details on every row whose app_id equals app_id and leaves the
     * other columns alone; if no row matches, nothing changes. Example: if a row was added with
     * app_id com.example.a, calling this with com.example.a, s1, 80 and some text fills those
     * three columns on that row.
     */
    public void updateAppResult(String app_id,String scan_id,String score,String reasons) {
        try {
            // Calls getHelper() instead of reading the field; both give the same helper once the
            // constructor has run.
            UpdateBuilder<AppResultsDb, Integer> updateBuilder = getHelper().getAppResultsDao().updateBuilder();
            // update the value of your field(s)
            updateBuilder.where().eq("app_id", app_id);
            updateBuilder.updateColumnValue("scan_id", scan_id);
            updateBuilder.updateColumnValue("score", score);
            updateBuilder.updateColumnValue("xml_details", reasons);
            updateBuilder.update();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public List<AppResultsDb> getAllFromDb() {

        try {
            // If the query fails, the previous list is returned, or null if no read has worked
            // yet.
            appResultList = databaseHelper.getAppResultsDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return appResultList;
    }

    public long getDbSize() {
        try {
            size = databaseHelper.getAppResultsDao().countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }


    private DatabaseHelper getHelper()
    {
        if (databaseHelper == null)
        {
            if (context == null)
            {
                Log.e("hi krez", "I AM NULL CONTEXT3");
            }
            else
            {
                Log.e("hi krez", "I AM  NOT NULL CONTEXT3");
            }
            // OpenHelperManager supplies the DatabaseHelper for this context.
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    //Returns app by giving package name
    public AppResultsDb getAppByPackageName(String packagename)
    {
        try{

            QueryBuilder<AppResultsDb, Integer> builder = databaseHelper.getAppResultsDao().queryBuilder();
            Where<AppResultsDb, Integer> where = builder.where();
            where.eq("app_id", packagename);
            appResultList =  builder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            appResultList = null;
        }
        // Returns null when no row matches or the query fails. With several matches, the first
        // row wins.
        return (appResultList!=null && !appResultList.isEmpty())?appResultList.get(0) : null;
    }
}
