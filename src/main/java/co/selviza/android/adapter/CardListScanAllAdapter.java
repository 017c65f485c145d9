/*
 * Shows the scan log as cards, one per ScanLogDb entry, with the scan's date, its score, a label
 * from the score, and an icon and title from the scan type. Binding reads an entry by position and
 * parses its score string. The class and its holder keep a static context and a static wifi list.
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

public class CardListScanAllAdapter extends RecyclerView.Adapter<CardListScanAllAdapter.MyViewHolder> implements View.OnClickListener {
    List<ScanLogDb>info = Collections.emptyList();
    List<MyViewHolder> myViewHolders;
    private static List<WifiInfoDb> wifi =
            Collections.emptyList();
    static Context context;
    private final LayoutInflater inflater;
    public CardListScanAllAdapter(Context context, List<ScanLogDb> info) {
        // Writes the static field through this, so every instance shares the context of the latest
        // constructor.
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
        // A date-only instance in the default locale, so the card shows no time of day.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance();
        viewHolder.logBottomDate.setText(formatter.format(scan_date));
        viewHolder.score.setText(information.getScore());
        // Only the exact string "all" counts as a full scan; any other type shows as selected
        // apps, and a null type throws.
        if(information.getScan_type().equals("all")){
            viewHolder.scanTypeIcon.setImageResource(R.drawable.s_all);
            viewHolder.scanTypeTitle.setText("All Apps");
        }
        else {
            viewHolder.scanTypeIcon.setImageResource(R.drawable.s_select);
            viewHolder.scanTypeTitle.setText("Selected Apps");
        }
        // The score must be an integer string, or parseInt throws NumberFormatException. Strict
        // thresholds: "81" gives Safe, "80" and "51" give Ok, and "50" gives Unsafe.
        int score=Integer.parseInt(information.getScore());
        if (score>80){
            viewHolder.score_status.setText("Safe");
        }
        else if (score>50){
            viewHolder.score_status.setText("Ok");
        }
        else {
            viewHolder.score_status.setText("Unsafe");
        }
        // A holder is appended on every bind, so a recycled holder can appear in this list more
        // than once.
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
        protected ImageView scanTypeIcon;
        protected TextView scanTypeTitle;
        protected TextView logBottomDate;
        protected TextView score_status;
        protected TextView score;
        public MyViewHolder(View v) {
            super(v);
            /*** Date Title ***/
            logBottomDate= (TextView)v.findViewById(R.id.bottomTitle);
            scanTypeTitle= (TextView)v.findViewById(R.id.topTitle);
            score= (TextView)v.findViewById(R.id.score);
            // The scan type icon reuses the view with id wifiChecked from the shared scan log
            // layout.
            scanTypeIcon=(ImageView)v.findViewById(R.id.wifiChecked);
            score_status= (TextView)v.findViewById(R.id.score_status);
        }
    }
    @Override
    public void onClick(View v) {
    }
    public static WifiInfoDb getWifiItem(int position){
        // Positions are one-based here: position 1 returns the first entry, and position 0 throws
        // IndexOutOfBoundsException.
        return wifi.get(position-1);
    }
}
