/*
 * Fragment that inflates the telemedical layout and, once the view exists, sets its progress bar
 * to primary 100 and secondary 98.
 */
package co.selviza.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import co.selviza.android.R;

public class Telemedical extends Fragment {
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.telemedical_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Done in onViewCreated because the bar lives in the view created by onCreateView.
		ProgressBar scoreProgress = (ProgressBar)view.findViewById(R.id.progress);
		scoreProgress.setProgress(100);
		scoreProgress.setSecondaryProgress(98);
		super.onViewCreated(view, savedInstanceState);
	}
}
