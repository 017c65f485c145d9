package co.selviza.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.selviza.android.R;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Class to handle the intialization of tables in database
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The file name is used exactly as written. Changing it opens a different database and leaves
     * the existing data behind.
     */
    private static final String DATABASE_NAME = " selviza_db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    // the DAO objects we use to access the tables
    private Dao<AppQueueDb, Integer> appQuDao = null;
    private Dao<AppResultsDb,Integer> appResultsDao = null;
    private Dao<WifiInfoDb,Integer> wifiInfoDao = null;
    private Dao<ScanLogDb,Integer> scanLogDao = null;

    //Constructor calling super
    public DatabaseHelper(Context context) {
        // The raw config file lets ORMLite read table definitions for the classes it lists without
        // scanning annotations.
        super(context, DATABASE_NAME, null, DATABASE_VERSION,R.raw.selviza_db_config);
    }

    //Creates all the tables in database
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are created in this order. If one fails, the later ones are skipped and the
            // error is only logged.
            TableUtils.createTable(connectionSource, AppQueueDb.class);
            TableUtils.createTable(connectionSource, AppResultsDb.class);
            TableUtils.createTable(connectionSource, WifiInfoDb.class);
            TableUtils.createTable(connectionSource, ScanLogDb.class);
            Log.e("hi KREZ", "databse created");
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    //Upgrades the database by dropping and recreating the tables
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // An upgrade drops every table, so all queued apps and results are lost. Passing true
            // ignores errors for tables that do not exist.
            TableUtils.dropTable(connectionSource, AppQueueDb.class, true);
            TableUtils.dropTable(connectionSource, AppResultsDb.class, true);
            TableUtils.dropTable(connectionSource, WifiInfoDb.class, true);
            TableUtils.dropTable(connectionSource, ScanLogDb.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }
    }

    //Gets the DAO for the app queue table
    public Dao<AppQueueDb, Integer> getAppQuDao() throws SQLException {
        // Each DAO is built once and cached for the life of this helper.
        if (appQuDao == null) {
            appQuDao = getDao(AppQueueDb.class);
        }
        return appQuDao;
    }

    //Gets the DAO for the app results table
    public Dao<AppResultsDb, Integer> getAppResultsDao() throws SQLException {
        if (appResultsDao == null) {
            appResultsDao = getDao(AppResultsDb.class);
        }
        return appResultsDao;
    }

    //Gets the DAO for the wifi info table
    public Dao<WifiInfoDb, Integer> getWifiInfoDao() throws SQLException {
        if (wifiInfoDao == null)
        {
            wifiInfoDao = getDao(WifiInfoDb.class);
        }
        return wifiInfoDao;
    }

    //Gets the DAO for the scan log table
    public Dao<ScanLogDb, Integer> getScanLogDao() throws SQLException {
        if (scanLogDao == null)
        {
            scanLogDao = getDao(ScanLogDb.class);
        }
        return scanLogDao;
    }

    //Clear the App Queue
    public void clearAppQueue()
    {
        try {
            // Deletes all rows but keeps the table. Errors are only printed, so callers cannot
            // tell whether any rows remain.
            TableUtils.clearTable(getConnectionSource(), AppQueueDb.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
