/*
 * Shows the scan log as cards, one per ScanLogDb entry, with only the scan's date and time and its
 * score. It shares its row layout with the all-scan adapter, but its holder looks up just the date
 * and score views. Binding reads an entry by position and records each bound holder.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.database.ScanLogDb;
import co.selviza.android.database.WifiInfoDb;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CardListScanSelectedAdapter extends RecyclerView.Adapter<CardListScanSelectedAdapter.MyViewHolder> implements View.OnClickListener {
    List<ScanLogDb>info = Collections.emptyList();
    List<MyViewHolder> myViewHolders;
    private static List<WifiInfoDb> wifi =
            Collections.emptyList();
    static Context context;
    private final LayoutInflater inflater;
    public CardListScanSelectedAdapter(Context context, List<ScanLogDb> info) {
        // Writes the static context, so the latest constructor's context is the one every instance
        // sees.
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.info=info;
        myViewHolders = new ArrayList<MyViewHolder>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_scanlog_item, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        ScanLogDb information = info.get(position);
        Date scan_date=information.getScan_date();
        // A date-time instance, so the card shows the time of the scan as well as the day, in the
        // default locale.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance();
        viewHolder.logBottomDate.setText(formatter.format(scan_date));
        // The score string is shown as is, with no parsing and no safety label.
        viewHolder.score.setText(information.getScore());
        // A holder is appended on every bind, so a recycled holder can appear here more than once.
        myViewHolders.add(viewHolder);
    }
    @Override
    public int getItemCount() {
        return info.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
            protected Button wifiListButton;
        protected ImageView wifiIcon;
        protected ImageView wifiBackIcon;
        protected ImageView wifiCheck;
        protected TextView logBottomDate;
        protected TextView score;
        public MyViewHolder(View v) {
            super(v);
            /*** Date Title ***/
            logBottomDate= (TextView)v.findViewById(R.id.bottomTitle);
            score= (TextView)v.findViewById(R.id.score);
        }
    }
    @Override
    public void onClick(View v) {
    }
    public static WifiInfoDb getWifiItem(int position){
        // Positions are one-based: position 1 returns the first entry, and position 0 throws
        // IndexOutOfBoundsException.
        return wifi.get(position-1);
    }
}
