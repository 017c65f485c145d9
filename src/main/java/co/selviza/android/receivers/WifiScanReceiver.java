/*
 * Handles network-state broadcasts and, once Wi-Fi is connected, rates the joined access point's
 * security from the latest scan results. The rating uses the capabilities string of the result
 * whose BSSID matches the connection. It also records the network in the Wi-Fi database, adding a
 * new row or refreshing the date on an existing one. An unsecure network always raises
 * notification 1 pointing to WifiActivity. A secure one raises it only when the "Wcheck"
 * preference is "true". onReceive must set wifiInfo before calling wifiSecurityCheck, which reads
 * that field.
 */
package co.selviza.android.receivers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.selviza.android.R;
import co.selviza.android.activities.WifiActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.WifiInfo;
import co.selviza.android.database.WifiInfoDb;

import java.util.Date;
import java.util.List;

/**
 * this class receives notification when new wifi is connected
 * to mobile
 */
public class WifiScanReceiver extends BroadcastReceiver {

	String frequency;
	String capabilities;
	String level;
	String ssid;
	String bssid1;
	String contents;
	int security;
	/**
	 * Database helper created per broadcast in onReceive and used by wifiSecurityCheck for
	 * lookups, inserts and updates.
	 */
	WifiInfo wifiInfo;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onReceive(Context context, Intent intent) {
	
		if (SelvizaPreferences.getSharedPreferences(context, "splash") != null) {
			if (SelvizaPreferences.getSharedPreferences(context, "splash")
					.equals("3")) {
		
				wifiInfo = new WifiInfo(context);
		
				
				// Other actions delivered to this receiver do nothing.
				if (intent.getAction().equals(
						WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					
					NetworkInfo networkInfo = intent
							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					
					if (networkInfo.isConnected()) {

						Log.d("Inetify", "Wifi is connected: " + networkInfo);
						
						WifiManager wifiManager = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						
						String BSSID=wifiManager
								.getConnectionInfo().getBSSID();
						
					    // The result is -1 when the connected BSSID is missing from the scan
					    // results, 0 for an unsecure network and 1 otherwise.
					    security=wifiSecurityCheck(BSSID,wifiManager);
					    
					    if(security!=-1){
					    	
					    	// Only a result of 0 gives the unsecure warning; a -1 result skips
					    	// both notifications.
					    	if(security==0){
					    		
					    		Intent wifiActivityIntent = new Intent(context,
										WifiActivity.class);

								wifiActivityIntent.putExtra("wifi_notify", true);

						

								// The task stack builder gives the pending intent a back stack for
								// WifiActivity; request code 2 together with FLAG_UPDATE_CURRENT
								// reuses and refreshes the same PendingIntent.
								TaskStackBuilder stackBuilder = TaskStackBuilder
										.create(context);
								int color = Color.parseColor("#3f84c5");

								stackBuilder.addNextIntent(wifiActivityIntent);

								PendingIntent pIntent = stackBuilder
										.getPendingIntent(2,
												PendingIntent.FLAG_UPDATE_CURRENT);

								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
										context)
										.setSmallIcon(R.mipmap.notification)
										.setColor(color)
										.setContentTitle(
												"Selviza WiFi Security")
										.setContentText(
												"Connected WiFi "
														+ wifiManager
																.getConnectionInfo()
																.getSSID()
														+ " is unsecure")
										.setContentIntent(pIntent)
										.setAutoCancel(true);

								NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
								inboxStyle
										.setBigContentTitle("Selviza WiFi Security");
								inboxStyle
										.addLine("connected WiFi "
												+ wifiManager.getConnectionInfo()
														.getSSID()
												+ " is not secure");
								inboxStyle
										.addLine("recommended to disconnect");

								mBuilder.setStyle(inboxStyle);

								NotificationManager manager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								// build notification
								Notification notification = mBuilder.build();

								// Both the secure and unsecure notices use id 1, so a newer notice
								// replaces the older one.
								manager.notify(1,
										notification);

					    	}
					    	else{
					    		

							boolean checkEnable=false;
							
							// The secure notice is opt-in through "Wcheck"; only the exact string
							// "true" enables it.
							checkEnable=SelvizaPreferences
												.getSharedPreferences(context,
														"Wcheck").equals("true");
							
							if(checkEnable){
								
								Intent wifiActivityIntent = new Intent(context,
										WifiActivity.class);

								wifiActivityIntent.putExtra("wifi_notify", true);

								
								TaskStackBuilder stackBuilder = TaskStackBuilder
										.create(context);
								int color = Color.parseColor("#3f84c5");

								stackBuilder.addNextIntent(wifiActivityIntent);

								PendingIntent pIntent = stackBuilder
										.getPendingIntent(2,
												PendingIntent.FLAG_UPDATE_CURRENT);

								NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
										context)
										.setSmallIcon(R.mipmap.notification)
										.setColor(color)
										.setContentTitle(
												"Selviza WiFi Security")
										.setContentText(
												"Connected WiFi "
														+ wifiManager
																.getConnectionInfo()
																.getSSID()
														+ " is secure")
										.setContentIntent(pIntent)
										.setAutoCancel(true);

								NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
								inboxStyle
										.setBigContentTitle("Selviza WiFi Security");
								inboxStyle
										.addLine("connected WiFi "
												+ wifiManager.getConnectionInfo()
														.getSSID()
												+ " is secure");
								inboxStyle
										.addLine("want to submit a scan!!");

								mBuilder.setStyle(inboxStyle);

								NotificationManager manager = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);

								// build notification
								Notification notification = mBuilder.build();

								manager.notify(1,
										notification);

							}
								
					    }
				}

			}

		}
		}
	}
	}

	/**
	 * Finds the scan result whose BSSID equals the connected one, sets the encryption label and
	 * secure flag from its capabilities string, stores or refreshes the network record, and
	 * returns -1, 0 or 1.
	 */
	private int wifiSecurityCheck(String bssid,WifiManager wifiManager){
		
		WifiInfoDb wifi = new WifiInfoDb();
		 int security=-1;

		 android.net.wifi.ScanResult scanResult=null;
		
		 List<android.net.wifi.ScanResult> wifiList = wifiManager.getScanResults();

		   // Stops at the first result with a matching BSSID; if none matches, scanResult stays
		   // null.
		   for(int i=0;i<wifiList.size();i++)
		   {
		    if((wifiList.get(i).BSSID).equals(bssid)){
		    	
		    	Log.d("hi logchek", "########################");
		    	Log.d("hi logcheck", wifiList.get(i).BSSID+"====="+bssid);
		    	Log.d("hi logchek", "########################");
		    	   scanResult=wifiList.get(i);
		    	 break;
		    }
		   }
		   
		   // Starts as secure, and each unsecure branch below takes it down to 0.
		   security=1;
		   
		   if(scanResult!=null){
			   
			   // Every string that contains "WPA2" also contains "WPA", so this test is met
			   // whenever "WPA2" appears.
			   if(scanResult.capabilities.contains("WPA2") && scanResult.capabilities.contains("WPA")){
				   wifi.setEncryption("WPA2/WPA Encryption");
				   wifi.setIs_secure("yes");
			   }
			   else {
				   if(scanResult.capabilities.contains("WPA2")) {
					   wifi.setEncryption("WPA2 Encryption");
					   wifi.setIs_secure("yes");
				   }
				   if(scanResult.capabilities.contains("WPA")){
					   wifi.setEncryption("WPA Encryption");
					   wifi.setIs_secure("yes");
				   }
				   else if(scanResult.capabilities.contains("WPS")){
					   wifi.setEncryption("WPS Encryption");
					   wifi.setIs_secure("no");
					   security=security-1;
				   }
				   else if(scanResult.capabilities.contains("WEP")){
					   wifi.setEncryption("WEP Encryption");
					   wifi.setIs_secure("no");
					   security=security-1;
				   }
				   else if(scanResult.capabilities.contains("ESS") && scanResult.capabilities.length() == 5){
					   security=security-1;
					   wifi.setEncryption("Open WiFi");
					   wifi.setIs_secure("no");
				   }
			   }
			   
			   //wifi storage in database
			   
			   if(wifiInfo.getWifiByBssid(scanResult.BSSID)== null){
			   
				   wifi.setSsid(scanResult.SSID);
				   wifi.setBssid(scanResult.BSSID);
				   wifi.setCapabilities(scanResult.capabilities);
				   wifi.setLevel(String.valueOf(scanResult.level));
				   wifi.setFrequency(String.valueOf(scanResult.frequency));
				   
				   Date d= new Date();
				   wifi.setLast_date(d);

				   wifiInfo.addWifiInfo(wifi);
			   }
			   else{

				   wifi=wifiInfo.getWifiByBssid(scanResult.BSSID);
				   Date d= new Date();
				   wifi.setLast_date(d);

				   wifiInfo.updateWifiInfo(wifi);
			   }
		   }
		   else{
			   // No matching scan result gives -1, and nothing is written to the database.
			   security=-1;
		   }
		   
		   return security;

		
	}
}
