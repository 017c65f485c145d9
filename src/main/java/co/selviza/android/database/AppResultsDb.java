/*
 * Maps one row of the scan results table through ORMLite: app id, upload and scan ids, score,
 * detail text, creation time, digest and version code, all stored as strings.
 */
package co.selviza.android.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * Database model for the scan results of an app
 */
public class AppResultsDb{

    /**
     * Filled in by ORMLite on create or read. AppResults.removeAppResult and
     * updateAppResult(AppResultsDb) match rows by this id.
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * AppResults looks up rows and bulk-updates them by this column, comparing it with a package
     * name.
     */
    @DatabaseField
    String app_id;
    @DatabaseField
    String upload_id;
    @DatabaseField
    String scan_id;
    @DatabaseField
    String score;
    /**
     * The constructor's reasons argument and the reasons argument of AppResults.updateAppResult
     * both go into this column.
     */
    @DatabaseField
    String xml_details;
    @DatabaseField
    String created_at;
    /**
     * Filled from the constructor's digest argument, just as version fills version_code.
     */
    @DatabaseField
    String app_digest;
    @DatabaseField
    String version_code;



    /**
     * ORMLite builds instances from query rows through this no-argument constructor.
     */
    public AppResultsDb(){

    }

    public AppResultsDb(String app_id,String upload_id,String scan_id,String score,String reasons,String created_at,String digest,String version) {

        this.app_id         = app_id;
        this.upload_id      = upload_id;
        this.scan_id        = scan_id;
        this.score          = score;
        this.xml_details    = reasons;
        this.created_at     = created_at;
        this.app_digest     = digest;
        this.version_code   = version;
    }
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }

    public String getUpload_id() {
        return upload_id;
    }
    public void setScan_id(String scan_id) {
        this.scan_id = scan_id;
    }

    public String getScan_id() {
        return scan_id;
    }
    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }
    public void setXml_details(String xml_details) {
        this.xml_details = xml_details;
    }

    public String getXml_details() {
        return xml_details;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }
    public void setApp_digest(String app_digest) {
        this.app_digest = app_digest;
    }

    public String getApp_digest() {
        return app_digest;
    }
    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_code() {
        return version_code;
    }
}
