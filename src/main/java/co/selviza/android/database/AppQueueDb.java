/*
 * Maps one row of the app queue table through ORMLite, holding a package name, a file path, a
 * digest and a version, all as strings.
 */
package co.selviza.android.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * Database model for an app in the queue
 */
public class  AppQueueDb {

    /**
     * Filled in by ORMLite when the row is created or read. AppQueue.removeApp deletes by this id,
     * so the instance passed there needs the stored value.
     */
    @DatabaseField(generatedId = true)
     int _id;
    @DatabaseField
    String package_name;
    @DatabaseField
    String app_path;
    @DatabaseField
    String digest;
    @DatabaseField
    String version;

    /**
     * ORMLite builds instances from query rows through this no-argument constructor.
     */
    public AppQueueDb() {
    }

    public AppQueueDb(String package_name,String app_path,String digest,String version){

        this.package_name = package_name;
        this.app_path     = app_path;
        this.digest         = digest;
        this.version        = version;

    }
    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setApp_path(String app_path) {
        this.app_path = app_path;
    }

    public String getApp_path() {
        return app_path;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDigest() {
        return digest;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

}
