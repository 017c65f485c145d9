/*
 * Reacts to a package removal broadcast once the splash preference reads "3". For a removed
 * package other than this app whose name contains neither system prefix, it drops that package
 * from the pending install_app list and starts DeleteUnInstalledPkgService with the name under
 * UN_app.
 */
package co.selviza.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.services.DeleteUnInstalledPkgService;

public class AppUnInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){
        Log.i("----------------------------UNINSTALL","RECIEVER-------------------------------");
		 if (SelvizaPreferences.getSharedPreferences(context, "splash") != null && SelvizaPreferences.getSharedPreferences(context, "splash").equals("3")) {
    		String packageName = intent.getData().toString();
    	    // strip the "package:" scheme prefix
    	    packageName = packageName.substring(8);
    	    // Unlike the install receiver, the own package is excluded only by an exact match.
    	    if (!packageName.equals("co.selviza.android") && !packageName.contains("com.android") && !packageName.contains("com.google")) {
                Log.i("App name",packageName);
                String installApps = SelvizaPreferences.getSharedPreferences(context, "install_app");
                if(installApps != null) {
                    // The list is cleared first and rebuilt below from the copy held in
                    // installApps.
                    SelvizaPreferences.saveSharedPreferences(context, "install_app", null);
                    String[] packages = installApps.split(":");
                    for (int i = 0; i < packages.length; i++) {
                        final PackageManager pm = context.getApplicationContext().getPackageManager();
                        try {
                            pm.getApplicationInfo(packages[i], 0);
                        } catch (final PackageManager.NameNotFoundException ignored) {
                        }
                        // Every entry except the removed package is appended again with the same
                        // ":"-bounded duplicate test used on install; if install_app reads as null
                        // after the clear, "a.b:c.d:a.b" with c.d removed is rewritten as "a.b".
                        if(!packages[i].equals(packageName)) {
                            String prefAppName = SelvizaPreferences.getSharedPreferences(context, "install_app");
                            if (prefAppName == null) {
                                SelvizaPreferences.saveSharedPreferences(context, "install_app", packages[i]);
                            } else if (!(":" + prefAppName + ":").contains(":" + packages[i] + ":")) {
                                prefAppName = prefAppName + ":" + packages[i];
                                SelvizaPreferences.saveSharedPreferences(context, "install_app", prefAppName);
                            }
                        }
                    }


                }
    	   // Runs whether or not install_app existed, as long as the name passed the filter above.
    	   Intent deleteIntent= new Intent(context, DeleteUnInstalledPkgService.class);
    	   deleteIntent.putExtra("UN_app", packageName);
    	    context.startService(deleteIntent);
    	    }
            Log.i("----------------------------UNINSTALL","RECIEVER-------------------------------");
        }            
                
    }

}
