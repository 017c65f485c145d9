/*
 * Reacts to an app install or update broadcast by queueing the new package for a security scan,
 * either at once or through a notification the user taps. Work only happens once the "splash"
 * preference is "3" and "scan_preference" is not "Do nothing". System, Google and this app's own
 * packages are skipped, as are APKs larger than the "max_app_size" preference in megabytes. In
 * "Ask before scan" mode, pending names are kept in the colon-separated "install_app" preference,
 * and one notification with id 9999 is rebuilt from that list on each install. Other modes start
 * AddToQueueService directly.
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
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import co.selviza.android.R;
import co.selviza.android.activities.MainScanActivity;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.services.AddToQueueService;

import java.io.File;
import java.util.ArrayList;

/**
 * this class checks if there is any new application installation on the device
 * when it finds new install application, it submits it for a security scan
 * or asks the user first
 */
public class AppUpdateReceiver extends BroadcastReceiver {

	/**
	 * Assigned from the context in each onReceive before any package lookups, so it needs no
	 * earlier setup.
	 */
	private PackageManager packageManager = null;
	/**
	 * APK size in bytes from the package's public source file; only set when the package has a
	 * launch intent and its info is found.
	 */
	long fileLength;

	public AppUpdateReceiver() {
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceive(Context context, Intent intent) {

		// Every step waits until "splash" reads "3"; a null preference or any other value makes
		// the broadcast a no-op.
		if (SelvizaPreferences.getSharedPreferences(context, "splash") != null) {
			if (SelvizaPreferences.getSharedPreferences(context, "splash")
					.equals("3")) {

				Log.i("----------------------------UPDATE",
						"RECEIVER-------------------------------");
				String scan_preference = SelvizaPreferences
						.getSharedPreferences(context, "scan_preference");
				Log.i("scan preference", scan_preference + "");

				// "Do nothing" turns scanning off entirely; any other value continues, and only
				// "Ask before scan" is told apart below.
				if (!scan_preference.equals("Do nothing")) {
					packageManager = context.getPackageManager();
					// The broadcast data is a URI such as "package:com.example.app", and its
					// 8-character scheme prefix is cut off below to leave the bare package name.
					String packageName = intent.getData().toString();

					// strip the "package:" prefix
					packageName = packageName.substring(8);

					// Substring tests, not prefix tests, so any name containing these fragments
					// anywhere is skipped.
					if (!packageName.contains("com.android")
							&& !packageName.contains("com.google")
							&& !packageName.contains("co.selviza.android")) {

						// Only packages with a launchable activity get their APK size measured.
						if (packageManager.getLaunchIntentForPackage(packageName) != null) {

							Log.i("######", packageName);

							PackageInfo packageInfo;
							try {
								packageInfo = packageManager.getPackageInfo(packageName,
										PackageManager.GET_PERMISSIONS);
								File file = new File(packageInfo.applicationInfo.publicSourceDir);
								fileLength = file.length();

							} catch (NameNotFoundException e) {
								e.printStackTrace();

							}

						}

						// The preference is a count of megabytes scaled to bytes; for example "50"
						// gives 50,000,000, so a 60,000,000-byte APK gets no notification or
						// queueing at all.
						if (Long.parseLong(SelvizaPreferences
								.getSharedPreferences(context, "max_app_size")) * 1000000L > fileLength) {

							NotificationManager notificationManager;
							notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification.Builder nBuilder = new Notification.Builder(
									context);

							// Filled with every pending package from "install_app" and passed to
							// the tapped target as an extra.
							ArrayList<String> packageNames = new ArrayList<String>();

							String scan_running = SelvizaPreferences
									.getSharedPreferences(context,
											"scan_running");

							// The pending package names build up in "install_app", separated by
							// colons. A name already stored whole between colons is not added
							// again.
							if (scan_preference.equals("Ask before scan")) {

								String install_app = SelvizaPreferences
										.getSharedPreferences(context,
												"install_app");
								if (install_app == null) {
									SelvizaPreferences.saveSharedPreferences(
											context, "install_app", packageName);
								} else {
									// Wrapping both sides in colons matches whole entries only:
									// with "a.b:c.d", adding "c.d" matches ":c.d:" and is skipped,
									// while "c" is appended because ":c:" does not appear.
									if (!(":" + install_app + ":").contains(":" + packageName + ":")) {
										install_app = install_app + ":" + packageName;
										SelvizaPreferences
												.saveSharedPreferences(context,
														"install_app",
														install_app);
									}
								}

								// Read back so the list below includes the name that was just
								// stored.
								install_app = SelvizaPreferences
										.getSharedPreferences(context,
												"install_app");
								String[] splits = install_app.split(":");
								String app_name_list = "";
								String app_name = "";
								// Only the first two entries give labels for the text. With three
								// apps A, B and C the list reads "A B, ". Every entry is still
								// added to packageNames.
								for (int i = 0; i < splits.length; i++) {

									PackageManager pm = context
											.getApplicationContext()
											.getPackageManager();
									ApplicationInfo ai;
									try {
										ai = pm.getApplicationInfo(splits[i], 0);
									} catch (final NameNotFoundException e) {
										ai = null;
									}
									// When the package can't be resolved, the raw package name
									// stands in for the label.
									if (i == 0) {
										if (i != splits.length - 1) {
											app_name = (String) ((ai != null) ? pm
													.getApplicationLabel(ai)
													: splits[i]);
											app_name_list = app_name_list
													+ app_name + " ";

										} else {
											app_name = (String) ((ai != null) ? pm
													.getApplicationLabel(ai)
													: splits[i]);
											app_name_list = app_name_list
													+ app_name + " ";

										}
									} else if (i == 1) {
										if (i != splits.length - 1) {
											app_name = (String) ((ai != null) ? pm
													.getApplicationLabel(ai)
													: splits[i]);
											app_name_list = app_name_list
													+ app_name + ", ";

										} else {
											app_name = (String) ((ai != null) ? pm
													.getApplicationLabel(ai)
													: splits[i]);
											app_name_list = app_name_list
													+ app_name + " ";

										}
									}

									packageNames.add(splits[i]);

								}

								// A non-zero "scan_running" means a scan is in progress, so
								// tapping queues the apps through AddToQueueService rather than
								// opening the scan screen; a null value takes the other branch.
								if (scan_running != null
										&& Integer.parseInt(scan_running) != 0) {

									Log.i("is it????", "oh noooo");

									Intent notificationIntent = new Intent(context,
											AddToQueueService.class);

									int color = Color.parseColor("#3f84c5");
									
									notificationIntent.putStringArrayListExtra(
											"appName", packageNames);
                                    // Using the list size as the action makes intents with
                                    // different counts distinct PendingIntents, while
                                    // FLAG_UPDATE_CURRENT refreshes the extras when the count
                                    // matches.
                                    notificationIntent.setAction(String.valueOf(packageNames.size()));
PendingIntent pendingintent = PendingIntent.getService(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									Notification notification = nBuilder
											.setContentTitle(
													"Selviza real-time protection")
											.setSmallIcon(
													R.mipmap.notification)
											.setColor(color)
											.setContentIntent(pendingintent)
											.setContentText(
													"Submit "
															+ app_name_list
															+ " for a security scan")
											.setAutoCancel(true)
											.setStyle(
													new Notification.BigTextStyle()
															.bigText(
																	"Submit "
																			+ app_name_list
																			+ " for a security scan"))
											.build();

									// The fixed id 9999 replaces any earlier install notification,
									// so only the latest full list is shown.
									notificationManager.notify(9999, notification);

								} else {
									Log.i("is it????", "oh yeaah");

									// With no scan running, the tap opens MainScanActivity with
									// the pending names under "Apps_notify".
									Intent notificationIntent = new Intent(context,
											MainScanActivity.class);

									int color = Color.parseColor("#3f84c5");

									Log.i("<############>",
											"<!!!!!!!!!!!!!!>");
									Log.i("Arraylist length", "" + packageNames.size());
									Log.i("<############>",
											"<!!!!!!!!!!!!!!>");

									notificationIntent.putStringArrayListExtra(
											"Apps_notify", packageNames);
                                    notificationIntent.setAction(String.valueOf(packageNames.size()));
									PendingIntent pendingintent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									 Log.i("checking notificationIntent", notificationIntent.getCharSequenceArrayListExtra("Apps_notify").size()+"");
									
									// At most two pending apps fit the label list, so the plain
									// text is used; with three or more, the collapsed text adds
									// "....and more".
									if (splits.length <= 2) {
										Notification notification = nBuilder
												.setContentTitle(
														"Selviza real-time protection")
												.setSmallIcon(
														R.mipmap.notification)
												.setColor(color)
												.setContentIntent(
														pendingintent)
												.setContentText(
														"Submit "
																+ app_name_list
																+ " for a security scan")
												.setAutoCancel(true)
												.setStyle(
														new Notification.BigTextStyle()
																.bigText("Submit "
																		+ app_name_list
																		+ "for a security scan"))
												.build();

										notificationManager.notify(9999, notification);
									}

									else {
										Notification notification = nBuilder
												.setContentTitle(
														"Selviza real-time protection")
												.setSmallIcon(
														R.mipmap.notification)
												.setColor(color)
												.setContentIntent(
														pendingintent)
												.setContentText(
														"Submit "
																+ app_name_list
																+ "....and more for a security scan")
												.setAutoCancel(true)
												.setStyle(
														new Notification.BigTextStyle()
																.bigText("Submit "
																		+ app_name_list
																		+ "for a security scan"))
												.build();

										notificationManager.notify(9999, notification);
									}

								}

							} else {

								// Any mode other than "Ask before scan" skips the notification and
								// hands only this package to the queue service.
								Intent queueIntent = new Intent(context,
										AddToQueueService.class);
								queueIntent.putExtra("appName", packageName);
								context.startService(queueIntent);

							}
						}
					}
				}

				Log.i("----------------------------UPDATE",
						"RECEIVER-------------------------------");

			}
		}
	}
}
