/*
 * Shows stored Wi-Fi records last seen on the current calendar day as a vertical card list.
 * onCreateView inflates the today layout and passes it to initView, which loads all records
 * through WifiInfo, deletes those from other days out of the same list, and wraps the survivors in
 * the card adapter. onResume tags this screen in Localytics and uploads each time the fragment
 * resumes.
 */
package co.selviza.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.adapter.CardListWifiAdapter;
import co.selviza.android.database.WifiInfo;
import co.selviza.android.database.WifiInfoDb;

import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WifiTodayFragment extends DialogFragment{

    RecyclerViewMaterialAdapter adapter;
    RecyclerView recyclerView;
    TextView info;
    WifiInfo wifi;
    List<WifiInfoDb> wifiListItem;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wifi_today_layout,container,false);
        context = getActivity();
        initView(rootView);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        Localytics.openSession();
        Localytics.tagScreen("WifiTodayFragment");
        Localytics.upload();
    }

    /**
     * Looks up views under the given root and calls getActivity, so it must run after inflation
     * while the fragment is attached.
     */
    public void initView(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.today_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // One snapshot of now serves every comparison, using the default time zone.
        Calendar today = Calendar.getInstance();
        info = (TextView) view.findViewById(R.id.wifi_notify);
        wifiListItem =  new ArrayList<>();
        wifiListItem.clear();
        wifi = new WifiInfo(getActivity().getApplication());
        // A null result skips the filter and makes the notice visible.
        wifiListItem = wifi.getAllFromDb();
        Calendar wifi_date;

        if(wifiListItem != null) {
            // Example: for records A, B, C where only B is from another day, B is removed at index
            // 1, C moves there, and the decrement lets the loop examine index 1 once more.
            for (int k = 0; k < wifiListItem.size(); k++) {
                Date last_date = wifiListItem.get(k).getLast_date();
                wifi_date = Calendar.getInstance();
                wifi_date.setTime(last_date);
                // Year, month and day of month must all match; the same day number in another
                // month fails.
                if (today.get(Calendar.YEAR) == wifi_date.get(Calendar.YEAR)
                        && today.get(Calendar.MONTH) == wifi_date.get(Calendar.MONTH)
                        && today.get(Calendar.DATE) == wifi_date.get(Calendar.DATE)) {
                    Log.e("##########wifilistcheck_yes", wifiListItem.get(k).getSsid() + wifiListItem.get(k).getEncryption() + wifiListItem.get(k).getLast_date());
                } else {
                    Log.e("##########wifilistcheck_no", wifiListItem.get(k).getSsid() + wifiListItem.get(k).getEncryption() + wifiListItem.get(k).getLast_date());
                    wifiListItem.remove(wifiListItem.get(k));
                    // the next entry has moved into this index
                    k--;
                }
            }
        }

        // When the filtered list is empty but not null, neither branch runs and the notice keeps
        // its layout visibility.
        if(wifiListItem != null) {
            if (wifiListItem.size() > 0) {
                adapter = new RecyclerViewMaterialAdapter(new CardListWifiAdapter(getActivity(), wifiListItem));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                info.setVisibility(View.GONE);
            }
        }else{
            info.setVisibility(View.VISIBLE);
        }

    }
}
