/*
 * Displays one stored Wi-Fi network record, read from the static wifiInfo field. onCreate sends a
 * screen-view hit, sets the title font and calls initView, which reads the record through getWifi.
 * The record's encryption label chooses one of three verdict texts and icons, and the other fields
 * appear as prefixed text. Any instance's setWifi, or a direct assignment, changes the record that
 * every later instance shows.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.database.WifiInfoDb;
import co.selviza.android.view.AboutPopup;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

/**
 * Shows the network stored in the static wifiInfo, which must be set before this activity is
 * created; without it (e.g. after the process was restarted) the screen closes.
 */
public class WifiDetailsActivity extends Activity {

    /**
     * Static, so it is shared by all instances; setWifi writes here and getWifi reads here.
     */
    public static WifiInfoDb wifiInfo;
    TextView Title, connectedTo,
            topTitle, level, frequency, capabilities, recommendation, ssid, bssid, encryption;
    /**
     * Holds the record as read when initView last ran.
     */
    WifiInfoDb wifi;
    ImageView wifi_status, logo, topPopup;
    /**
     * Points at the most recently created instance; onDestroy leaves it set.
     */
    public static Activity wifiDetailsActivity;

    AboutPopup aboutPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_details_layout);

        Selviza.tracker().setScreenName("WifiDetailsActivity");
        Selviza.tracker().send(
                new HitBuilders.ScreenViewBuilder().build()
        );
        wifiDetailsActivity = this;
        Title = (TextView) findViewById(R.id.txt_title_5);
        Typeface face = Typeface.createFromAsset(this.getAssets(), "vanera.otf");
        Title.setTypeface(face);

        initView();
    }

    public void initView() {
        logo = (ImageView) findViewById(R.id.logo);

        wifi_status = (ImageView) findViewById(R.id.wifiChecked);
        topTitle = (TextView) findViewById(R.id.topTitle);
        encryption = (TextView) findViewById(R.id.bottomTitle);
        connectedTo = (TextView) findViewById(R.id.connected_to_text);
        ssid = (TextView) findViewById(R.id.ssid);
        bssid = (TextView) findViewById(R.id.bssid);
        level = (TextView) findViewById(R.id.level);
        frequency = (TextView) findViewById(R.id.frequency);
        capabilities = (TextView) findViewById(R.id.capabilities);
        recommendation = (TextView) findViewById(R.id.short_recommendation);
        // Reads the static record once, so later changes to wifiInfo do not update this screen.
        wifi = getWifi();
        // Unset when the process was restarted here: there is no network to show.
        if (wifi == null) {
            finish();
            return;
        }

        // Matching is exact and case-sensitive. Any other label, including "open wifi" in lower
        // case, falls through to the "secure" verdict.
        if (wifi.getEncryption().equals("Open WiFi")) {
            connectedTo.setText("Connected to open WiFi");
            recommendation.setText("Vulnerable apps are more prone to attacks when connected to open/unsecure Wi-Fi network through which insecure data can be intercepted.");
            wifi_status.setBackgroundResource(R.drawable.warnning_new);
        } else if (wifi.getEncryption().equals("WPS Encryption") ||
                wifi.getEncryption().equals("WEP Encryption")) {
            connectedTo.setText("Connected to unsecure WiFi");
            recommendation.setText("Vulnerable apps are more prone to attacks when connected to open/unsecure Wi-Fi network through which insecure data can be intercepted.");
            wifi_status.setBackgroundResource(R.drawable.warnning_new);
        } else {
            connectedTo.setText("Connected to secure WiFi");
            recommendation.setText("Always connect to Wi-Fi networks that use secure encryption(WPA, WPA2) or remain on your cellular data connection.");
            wifi_status.setBackgroundResource(R.drawable.wifi_ch);
        }
        Log.e("####checking wifi object", wifi.getSsid() + wifi.getBssid() + wifi.getEncryption() + wifi.getIs_secure() + wifi.getCapabilities() + wifi.getLast_date() + wifi.getFrequency() + wifi.getLevel());
        // The SSID appears twice, once as the big title and once with its "SSID:" prefix.
        topTitle.setText(wifi.getSsid());
        encryption.setText(wifi.getEncryption());
        ssid.setText("SSID:" + wifi.getSsid());
        bssid.setText("BSSID:" + wifi.getBssid());
        // Level and frequency are shown as stored, with only a text prefix and no unit or
        // conversion.
        level.setText("LEVEL:" + wifi.getLevel());
        frequency.setText("FREQUENCY:" + wifi.getFrequency());
        capabilities.setText("CAPABILITIES:" + wifi.getCapabilities());


    }

    /**
     * Assigns the static field through the instance, so it changes the record for every instance
     * and for the next one created.
     */
    public void setWifi(WifiInfoDb wifi) {
        this.wifiInfo = wifi;
    }

    public WifiInfoDb getWifi() {
        return wifiInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 19, the same id SelectedScanAppActivity cancels.
        notificationManager.cancel(19);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens a Localytics session, tags the screen and uploads on every resume.
        Localytics.openSession();
        Localytics.tagScreen("WifiDetailsActivity");
        Localytics.upload();

    }
}
