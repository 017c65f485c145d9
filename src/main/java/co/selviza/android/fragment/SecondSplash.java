/*
 * Splash page that shows the second start image and, when that image is tapped, finishes the host
 * activity and opens LicenseActivity. Creating the view reports a "second-splash" screen view to
 * the analytics tracker. Each resume opens a Localytics session, tags the screen and uploads.
 */
package co.selviza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.activities.LicenseActivity;
import co.selviza.android.view.AboutPopup;

import com.google.android.gms.analytics.HitBuilders;
import com.localytics.android.Localytics;

public class SecondSplash extends Fragment  {
    
    ImageView background;
    ImageView start2;
    ImageView topmenu2;
       
    AboutPopup aboutPopup;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_layout_2, container, false);
    	Selviza.tracker().setScreenName("second-splash");
		Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
		
		background = (ImageView) rootView.findViewById(R.id.background);
        start2 = (ImageView) rootView.findViewById(R.id.start2);

        aboutPopup = new AboutPopup(getActivity());
        
        // A tap sends the "Click on splash start" event before moving on to the license screen.
        start2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Localytics.tagEvent("Click on splash start");
            	Log.e("hi vemo", "i am in secondsplash start click");
            	startAgreeActivity();
            }
        });
		
		return rootView;
	}

	public void startAgreeActivity(){
		Log.e("hi vemo", "i am in secondsplash start click");
		Intent intent = new Intent(getActivity(),LicenseActivity.class);
		// Finishing the host first means Back from LicenseActivity does not return to this splash
		// page.
		getActivity().finish();
		startActivity(intent);
		 Log.e("hi vemo", "i am in secondsplash start click");
	}

	@Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this page tags the screen again and uploads.
        Localytics.openSession();
        Localytics.tagScreen("SecondSplashFragment");
        Localytics.upload();
    }
}
