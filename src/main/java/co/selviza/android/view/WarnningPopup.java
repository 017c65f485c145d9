/*
 * Shows a warning panel for a scanned app. Its report and uninstall buttons act on the stored
 * result for that app. The constructor inflates warnning_popup, clears the root layout's
 * background, and wires the close, report and uninstall views to onClick. showAtLocation converts
 * a 300 by 200 size and the x/y offsets from dp to pixels before showing. On report, onClick
 * records an analytics event and looks up the stored row through the AppResults helper created
 * once in the constructor. It then starts the ReportApp service. On uninstall it opens the system
 * settings page for the package, picking the intent form by API level.
 */
package co.selviza.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.selviza.android.R;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.fragment.AppItemDetails;
import co.selviza.android.services.ReportApp;

import com.localytics.android.Localytics;

public class WarnningPopup implements OnClickListener{
	Context context;
	public View parent;
	public PopupWindow popupWindow;	
	RelativeLayout layout;
	ImageView warnningClose;
	Button report,uninstall;
	ImageView facebook,google,peace;
	/**
	 * Created once in the constructor and reused for every lookup.
	 */
	AppResults appR = null;
	/**
	 * Holds the row from the most recent report or uninstall lookup and is overwritten on each
	 * click.
	 */
	AppResultsDb appResult=null;
	AppItemDetails appItem;
	public WarnningPopup(Context ctxt) {
		context = ctxt;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.warnning_popup, null);
		appR = new AppResults(ctxt);
		appItem = new AppItemDetails();
		popupWindow = new PopupWindow(parent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		layout = (RelativeLayout) parent.findViewById(R.id.warnning_background);
		layout.setBackgroundColor(Color.TRANSPARENT);
		warnningClose = (ImageView) parent.findViewById(R.id.warnning_close);
		warnningClose.setOnClickListener(this);	
		report = (Button) parent.findViewById(R.id.report);
		report.setOnClickListener(this);
		uninstall = (Button) parent.findViewById(R.id.uninstall);
		uninstall.setOnClickListener(this);

	}
	public void showAtLocation(View parent,int x,int y){
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.LeftRightAnimation);
		popupWindow.update();
		// convert dp values to pixels
		final float scale = parent.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. density 1.5 gives 450.5, so 450
		// pixels wide; density 2.0 gives 600.
		int dpWidthInPx  = (int) (300 * scale + 0.5f);
		int dpHeightInPx = (int) (200 * scale + 0.5f);
	    // x and y are taken as dp too, so x = 10 at density 1.5 becomes 15 pixels.
	    int left = (int) (x * scale + 0.5f);
	    int top = (int) (y * scale + 0.5f);
		popupWindow.setWidth(dpWidthInPx);
		popupWindow.setHeight(dpHeightInPx);
		// Gravity.RIGHT makes the horizontal offset count in from the right edge.
		popupWindow.showAtLocation(parent,Gravity.RIGHT,left, top);
		
		
	}
	public void hide(){
		popupWindow.dismiss();
	}
	public boolean isVisible(){
		return popupWindow.isShowing();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.about_us:
			Toast.makeText(context, "click about us", Toast.LENGTH_SHORT).show();
			break;

		case R.id.extra:
			Toast.makeText(context, "click Extra", Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.warnning_close:
			// Close dismisses the window directly rather than through hide.
			popupWindow.dismiss();
			break;
		case R.id.report:
			Localytics.tagEvent("App report click from app result");
			appItem = new AppItemDetails();
			// Without an id, or without a stored result for it (the app was uninstalled meanwhile),
			// there is nothing to report.
			if(appItem.getAppId()==null)
				break;
			Log.e("hi jorn##################", appItem.getAppId());
			
			// The app id is used as the package name key for the stored result.
			appResult=appR.getAppByPackageName(appItem.getAppId());
			if(appResult==null)
				break;
			// The service receives the package under the "appName" extra, together with its
			// version code.
			Intent intentService = new Intent(context,
					ReportApp.class);
				intentService.putExtra("appName", appResult.getApp_id());
				intentService.putExtra("version_code", appResult.getVersion_code());
				context.startService(intentService);
				Toast.makeText(context, "Reporting........",
						Toast.LENGTH_SHORT).show();
				
			break;
		case R.id.uninstall:
			Localytics.tagEvent("App uinstall click from app result");
			appItem = new AppItemDetails();
			if(appItem.getAppId()!=null)
			{
			Log.e("hi jorn##################", appItem.getAppId());
			
			appResult=appR.getAppByPackageName(appItem.getAppId());
			// No stored result: the app was uninstalled meanwhile.
			if(appResult==null)
				break;
			Intent intentUninstall = new Intent();
			// From Gingerbread on, the public APPLICATION_DETAILS_SETTINGS action takes the
			// package as a "package:" URI.
			final int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
				intentUninstall.setAction(
						"android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package",
						appResult.getApp_id(), null);
				intentUninstall.setData(uri);
			} else {
				// Older versions open the settings InstalledAppDetails screen directly; Froyo
				// reads the package from "pkg", earlier versions from
				// "com.android.settings.ApplicationPkgName".
				final String packageExtraKey = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
						: "com.android.settings.ApplicationPkgName");

				intentUninstall.setAction(Intent.ACTION_VIEW);
				intentUninstall.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intentUninstall.putExtra(packageExtraKey, appResult.getApp_id());
			}
			context.startActivity(intentUninstall);
			}
			else
			{
				// Reached only when no app id is available; nothing is opened.
				Log.e("hi jorn##################", "App id is null");
			}
			break;
		}
		
	}

}
