/*
 * Row type for the Wi-Fi table mapped by ORMLite, holding one network's SSID, BSSID, level,
 * capabilities, frequency, security flag, encryption and a date. WifiInfo stores and queries these
 * rows. Every value other than last_date is stored as a string, so callers must convert any of
 * them they compare as numbers.
 */
package co.selviza.android.database;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class WifiInfoDb {
    /**
     * Assigned by the database on insert; update and delete find rows by this value.
     */
    @DatabaseField(generatedId = true)
    int _id;

    @DatabaseField
    String ssid;

    /**
     * Its column name defaults to the field name, which WifiInfo.getWifiByBssid queries as
     * "bssid".
     */
    @DatabaseField
    String bssid;

    @DatabaseField
    String level;

    @DatabaseField
    String capabilities;

    @DatabaseField
    String frequency;

    @DatabaseField
    String is_secure;

    @DatabaseField
    String encryption;

    @DatabaseField
    Date last_date;

    /**
     * ORMLite needs this constructor to create objects when reading rows.
     */
    public WifiInfoDb() {
    }

    /**
     * Leaves _id unset so the database assigns it when the object is created.
     */
    public WifiInfoDb(String ssid, String bssid, String level, String capabilities, String frequency, String is_secure, String encryption, Date last_date) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
        this.capabilities = capabilities;
        this.frequency = frequency;
        this.is_secure = is_secure;
        this.encryption = encryption;
        this.last_date = last_date;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setIs_secure(String is_secure) {
        this.is_secure = is_secure;
    }

    public String getIs_secure() {
        return is_secure;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setLast_date(Date last_date) {
        this.last_date = last_date;
    }

    public Date getLast_date() {
        return last_date;
    }
}
