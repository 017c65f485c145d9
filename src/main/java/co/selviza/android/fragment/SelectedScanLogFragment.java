/*
 * Dialog fragment that lists the scan log entries from selected-app scans in a vertical
 * RecyclerView. initView reads every entry through ScanLog, drops those whose scan type is "all",
 * and shows the rest through CardListScanSelectedAdapter wrapped in RecyclerViewMaterialAdapter.
 * The info text is hidden when entries remain and shown when the database returns no list.
 */
package co.selviza.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.adapter.CardListScanSelectedAdapter;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;

import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectedScanLogFragment extends DialogFragment {

    RecyclerView recyclerView;
    RecyclerViewMaterialAdapter adapter;
    TextView info;
    ScanLog scan;
    List<ScanLogDb> scanListItem;
    private Context context;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.selected_scan_log_layout, container, false);
    	context = getActivity();
    	initView(rootView);
		return rootView;
    }

    public void initView(View view){
    	recyclerView  	= (RecyclerView)view.findViewById(R.id.selected_recyclerView);
    	// Tells the RecyclerView that adapter changes do not alter its own size, so it need not
    	// re-measure itself on each change.
    	recyclerView.setHasFixedSize(true);
    	LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    	recyclerView.setLayoutManager(layoutManager);
    	info          	= (TextView)view.findViewById(R.id.wifi_notify);
    	
    	scanListItem  	= new ArrayList<ScanLogDb>();
    	scanListItem.clear();
    	
    	scan 		  	= new ScanLog(getActivity().getApplication());
    	scanListItem  	= scan.getAllFromDb();
    	
    	// Keep only the scans of selected apps
    	if(scanListItem!=null){
    		for(int k=0;k<scanListItem.size();k++){
    			
    			// After a removal the next entry shifts into slot k, so k is decremented to test
    			// that slot again; with "all" entries at 0 and 1, both are removed.
    			if(scanListItem.get(k).getScan_type().equals("all")){
    				scanListItem.remove(scanListItem.get(k));
    				k--;
    			}
    		}
    	}
    	
        if(scanListItem!=null){

        	// Only a non-empty list gets an adapter and hides the info text.
        	if(scanListItem.size()>0){
        		adapter   = new RecyclerViewMaterialAdapter(new CardListScanSelectedAdapter(getActivity(), scanListItem));
        		recyclerView.setAdapter(adapter);
        		adapter.notifyDataSetChanged();
        		info.setVisibility(View.GONE);
        	}

        }else{
        		// A null list from the database shows the info text.
        		info.setVisibility(View.VISIBLE);
        }
    }
}
