/*
 * Dialog fragment that lists stored scan-log entries in a vertical RecyclerView. initView reads
 * every row through ScanLog and drops entries whose type is "selected". It wraps the rest in a
 * CardListScanAllAdapter inside a RecyclerViewMaterialAdapter. A text view is shown instead when
 * the query result is null.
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
import co.selviza.android.adapter.CardListScanAllAdapter;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;

import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllScanLogFragment extends DialogFragment{
    RecyclerView recyclerView;
    List<ScanLogDb> scanListItem;
    RecyclerViewMaterialAdapter adapter;
    private Context context;
    TextView info;
    ScanLog scan;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_scan_log_layout,
                container, false);
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.all_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        info = (TextView) view.findViewById(R.id.wifi_notify);

        scanListItem = new ArrayList<>();
        scanListItem.clear();
        // The application context is passed so the database helper is not tied to this fragment's
        // activity.
        scan = new ScanLog(getActivity().getApplication());
        // Replaces the empty list built above; the result is null if the first query on this
        // ScanLog fails.
        scanListItem = scan.getAllFromDb();
        if (scanListItem != null) {
            for (int k = 0; k < scanListItem.size(); k++) {
                if (scanListItem.get(k).getScan_type().equals("selected")) {
                    scanListItem.remove(scanListItem.get(k));
                    // the next entry has moved into slot k
                    k--;
                }
            }
        }

        // A non-null list left empty by the filter gets no adapter, and info keeps the visibility
        // the layout gives it.
        if (scanListItem != null) {
            if (scanListItem.size() > 0) {
                adapter = new RecyclerViewMaterialAdapter(new CardListScanAllAdapter(getActivity(), scanListItem));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                info.setVisibility(View.GONE);
            }
        } else {
            // Reached only when getAllFromDb returned null.
            info.setVisibility(View.VISIBLE);
        }
    }
}
