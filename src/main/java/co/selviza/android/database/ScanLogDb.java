/*
 * Row type for the scan log table that ORMLite maps field by field; ScanLog stores and reads it.
 */
package co.selviza.android.database;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ScanLogDb {
    /**
     * Filled in by the database on insert, so new objects leave it unset.
     */
    @DatabaseField(generatedId = true)
    int _id;

    @DatabaseField
    String scan_type;

    @DatabaseField
    String score;

    @DatabaseField
    Date scan_date;

    /**
     * ORMLite needs this no-argument constructor to build objects from query rows.
     */
    public ScanLogDb() {
    }

    public ScanLogDb(String scan_type, String score, Date scan_date) {
        this.scan_type = scan_type;
        this.score = score;
        this.scan_date = scan_date;
    }

    public void setScan_type(String scan_type) {
        this.scan_type = scan_type;
    }

    public String getScan_type() {
        return scan_type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setScan_date(Date scan_date) {
        this.scan_date = scan_date;
    }

    public Date getScan_date() {
        return scan_date;
    }
}
