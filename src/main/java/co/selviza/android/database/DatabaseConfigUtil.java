package co.selviza.android.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Writes the ORMLite config file for the database classes
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Only AppQueueDb is listed, so the generated file describes that class alone.
     */
    private static final Class<?>[] classes = new Class[] {
            AppQueueDb.class,

    };

    /**
     * Run off-device to write selviza_db_config, which DatabaseHelper loads as
     * R.raw.selviza_db_config.
     */
    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("selviza_db_config", classes);
    }
}
