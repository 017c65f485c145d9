/*
 * Reacts to a package install broadcast once the splash preference reads "3" and the scan
 * preference is not "Do nothing". It takes the package name from the intent data, skips names
 * containing system or own prefixes, and measures the APK when the app has a launcher entry. If
 * the size is under the configured limit, "Ask before scan" adds the package to the pending
 * install_app list and posts a notification that either queues the list with AddToQueueService or
 * opens MainScanActivity; any other preference starts AddToQueueService for the single package
 * right away.
 */
package co.selviza.android.receivers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import co.selviza.android.R;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.services.AddToQueueService;

import java.io.File;
import java.util.ArrayList;

public class AppInstallReceiver extends BroadcastReceiver {

	/**
	 * Instance field, so when the app has no launch intent or its info is not found, the size test
	 * below uses whatever value it already held, 0 on a new instance.
	 */
	long fileLength;
	private PackageManager packageManager = null;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceive(Context context, Intent intent) {
		// The preference is read twice; a null value fails the first test before equals is called.
		if (SelvizaPreferences.getSharedPreferences(context, "splash") != null
				&& SelvizaPreferences.getSharedPreferences(context, "splash")
						.equals("3")) {
			Log.i("----------------------------ISTALL",
					"RECEIVER-------------------------------");
			String scanPref = SelvizaPreferences.getSharedPreferences(context,
					"scan_preference");
			Log.i("scan preference", scanPref+"");
			if (!scanPref.equals("Do nothing")) {
				packageManager = context.getPackageManager();
				String packageName = intent.getData().toString();
				// strip the "package:" scheme prefix
				packageName = packageName.substring(8);
				// contains matches anywhere in the name, so a package such as x.com.google.y is
				// skipped as well.
				if (!packageName.contains("com.android")
						&& !packageName.contains("com.google")
						&& !packageName.contains("co.selviza.android")) {
					if (packageManager
							.getLaunchIntentForPackage(packageName) != null) {
						Log.i("######", packageName);
						try {
							PackageInfo packageInfo = packageManager
									.getPackageInfo(packageName,
											PackageManager.GET_PERMISSIONS);
							// publicSourceDir is the APK path; its length is the byte size
							// compared with the limit below.
							File file = new File(
									packageInfo.applicationInfo.publicSourceDir);
							fileLength = file.length();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					// max_app_size is taken as megabytes: "50" gives 50,000,000, so a
					// 30,000,000-byte APK passes and an 80,000,000-byte one is dropped with no
					// notification or queueing.
					if (Long.parseLong(SelvizaPreferences
							.getSharedPreferences(context, "max_app_size")) * 1000000 > fileLength) {
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification.Builder notifBuilder = new Notification.Builder(
								context);
						
						// Collects every pending package so the notification intent carries the
						// whole list, not just the one just installed.
						ArrayList<String> packageNames = new ArrayList<String>();
						// scan_running is parsed as an int below; a non-zero count picks the
						// queue-service notification.
						String scanCount = SelvizaPreferences
								.getSharedPreferences(context, "scan_running");
						if (scanPref.equals("Ask before scan")) {
							String prefAppName = SelvizaPreferences
									.getSharedPreferences(context, "install_app");
							// install_app holds pending package names joined with ":", e.g.
							// "a.b:c.d". The test on whole names between ":" stops a name already
							// listed from being added twice.
							if (prefAppName == null) {
								SelvizaPreferences.saveSharedPreferences(
										context, "install_app", packageName);
							} else if (!(":" + prefAppName + ":").contains(":" + packageName + ":")) {
								prefAppName = prefAppName + ":" + packageName;
								SelvizaPreferences
								.saveSharedPreferences(context,
										"install_app", prefAppName);
							} 
							String installApps = SelvizaPreferences
									.getSharedPreferences(context, "install_app");
							// Reads back the saved list, so packages from earlier installs are
							// included along with this one.
							String[] packages = installApps.split(":");
							String applicationName = "";
							// Only the first two entries add to applicationName, though every
							// entry goes into packageNames. With labels A and B the text is "A B "; with A,
							// B and C it is "A B, ".
							for (int i = 0; i < packages.length; i++) {
								final PackageManager pm = context
										.getApplicationContext()
										.getPackageManager();
								ApplicationInfo ai = null;
								try {
									ai = pm.getApplicationInfo(packages[i], 0);
								} catch (final PackageManager.NameNotFoundException ignored) {
								}
								if (i == 0) {
									applicationName = applicationName
											+ (String) (ai != null ? pm
													.getApplicationLabel(ai)
													: packages[i])+" ";
								} else if (i == 1) {
									if(i != packages.length - 1){
									applicationName = applicationName
											+ (String) (ai != null ? pm
													.getApplicationLabel(ai)
													: packages[i])+", ";
									}else{
										applicationName = applicationName
												+ (String) (ai != null ? pm
														.getApplicationLabel(ai)
														: packages[i])+" ";
									}
								}
								packageNames.add(packages[i]);
							}

							// With a scan running, tapping the notification starts
							// AddToQueueService with the list under appName instead of opening the
							// scan screen.
							if (scanCount != null
									&& Integer.parseInt(scanCount) != 0) {

								Log.i("is it????", "oh noooo");
								Intent notificationIntent = new Intent(context,
										AddToQueueService.class);
								int color = Color.parseColor("#3f84c5");
								
								notificationIntent.putStringArrayListExtra(
										"appName", packageNames);
								// The action is the list size; PendingIntent matching compares
								// actions, so lists of different length get separate
								// PendingIntents, while FLAG_UPDATE_CURRENT replaces the extras of
								// one whose action already exists.
								notificationIntent.setAction(String
										.valueOf(packageNames.size()));
								PendingIntent pendingIntent = PendingIntent
										.getService(context, 0,
												notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);
								// setColor exists from API 21, which the TargetApi annotation on
								// onReceive declares for lint.
								Notification notification = notifBuilder
										.setContentTitle(
												"Selviza real-time protection")
										.setSmallIcon(R.mipmap.notification)
										.setColor(color)
										.setContentIntent(pendingIntent)
										.setContentText(
												"Submit "
														+ applicationName
														+ " for a security scan")
										.setAutoCancel(true)
										.setStyle(
												new Notification.BigTextStyle()
														.bigText("Submit "
																+ applicationName
																+ " for a security scan"))
										.build();
								// The fixed id 9999 means the latest post replaces any earlier
								// notification shown with that id.
								notificationManager.notify(9999, notification);
							} else {
								Log.i("is it????", "oh yeaah");
								Intent notificationIntent = new Intent(context,
										MainScanActivity.class);
								int color = Color.parseColor("#3f84c5");
								Log.i("<############>", "<!!!!!!!!!!!!!!>");
								Log.i("Arraylist length", packageNames.size() + "");
								Log.i("<############>", "<!!!!!!!!!!!!!!>");
								// The activity receives the list under Apps_notify, a different
								// key from the one the queue service gets.
								notificationIntent.putStringArrayListExtra(
										"Apps_notify", packageNames);
								notificationIntent.setAction(String.valueOf(packageNames
										.size()));
								PendingIntent pendingIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);
								Log.i("checking notificationIntent",
										""
												+ notificationIntent
														.getCharSequenceArrayListExtra(
																"Apps_notify")
														.size());
								Notification notification;
								// Up to two packages fit the names built above; three or more add
								// "....and more" to the short text only, while the expanded text
								// stays the same.
								if (packages.length <= 2) {
									notification = notifBuilder
											.setContentTitle(
													"Selviza real-time protection")
											.setSmallIcon(R.mipmap.notification)
											.setColor(color)
											.setContentIntent(pendingIntent)
											.setContentText(
													"Submit "
															+ applicationName
															+ " for a security scan")
											.setStyle(
													new Notification.BigTextStyle()
															.bigText("Submit "
																	+ applicationName
																	+ "for a security scan"))
											.build();
									notificationManager.notify(9999, notification);
								} else {
									notification = notifBuilder
											.setContentTitle(
													"Selviza real-time protection")
											.setSmallIcon(R.mipmap.notification)
											.setColor(color)
											.setContentIntent(pendingIntent)
											.setContentText(
													"Submit "
															+ applicationName
															+ "....and more for a security scan")
											.setStyle(
													new Notification.BigTextStyle()
															.bigText("Submit "
																	+ applicationName
																	+ "for a security scan"))
											.build();
									notificationManager.notify(9999, notification);
								}
							}
						} else {
							// Any preference other than the two tested strings queues just this
							// package at once, passing a single String under appName rather than a
							// list.
							Intent queueIntent = new Intent(context,
									AddToQueueService.class);
							queueIntent.putExtra("appName", packageName);

							context.startService(queueIntent);
						}
					}
				}
			}
			Log.i("----------------------------INSTALL",
					"RECIEVER-------------------------------");
		}

	}

}
