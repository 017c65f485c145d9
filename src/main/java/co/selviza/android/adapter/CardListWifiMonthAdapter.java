/*
 * Lists Wi-Fi networks as cards with the SSID, the encryption and one of two icons chosen by
 * whether the network is marked secure. The constructor stores the list per instance and also in a
 * static field, which the static holder's tap handler reads. A tap takes the entry at the tapped
 * position from that static list, passes it to setWifi on a WifiDetailsActivity object and starts
 * WifiDetailsActivity through an Intent with no extras.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.activities.WifiDetailsActivity;
import co.selviza.android.database.WifiInfoDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardListWifiMonthAdapter extends RecyclerView.Adapter<CardListWifiMonthAdapter.MyViewHolder> implements View.OnClickListener {
    List<WifiInfoDb>info = Collections.emptyList();
    List<MyViewHolder> myViewHolders;
    private static List<WifiInfoDb> wifi =
            Collections.emptyList();
    Context context;
    private final LayoutInflater inflater;
    public CardListWifiMonthAdapter(Context context, List<WifiInfoDb> info) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.info=info;
        // Static and shared, so taps read the list of whichever of these adapters was built last.
        this.wifi=info;
        myViewHolders = new ArrayList<MyViewHolder>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_wifi_item, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        WifiInfoDb information = info.get(position);
        // A secure network shows wifiIcon, any other wifiBackIcon. A null is_secure throws here.
        if (information.getIs_secure().equals("yes")){
            // GONE rather than INVISIBLE, so the hidden icon takes no space; both views are set
            // each bind because rows are recycled.
            viewHolder.wifiBackIcon.setVisibility(View.GONE);
            viewHolder.wifiIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.wifiIcon.setVisibility(View.GONE);
            viewHolder.wifiBackIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.wifiTopTitle.setText(information.getSsid());
        viewHolder.wifiBottomTitle.setText(information.getEncryption());
        // Visibility is reset on each bind because views are recycled between rows.
        viewHolder.wifiTopTitle.setVisibility(View.VISIBLE);
        viewHolder.wifiBottomTitle.setVisibility(View.VISIBLE);
        if (information.getIs_secure().equals("yes")){
        }
        // Each holder is kept once, however often it is bound again.
        if (!myViewHolders.contains(viewHolder)) myViewHolders.add(viewHolder);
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
        protected TextView wifiTopTitle;
        protected TextView wifiBottomTitle;
        public MyViewHolder(View v) {
            super(v);
            // The row is looked up at click time, and getAdapterPosition() is -1 while a layout
            // change is pending; such a tap is ignored.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    WifiInfoDb wifiInfoDb=CardListWifiMonthAdapter.getWifiItem(getAdapterPosition());
                    // Logs every field of the tapped entry at error level in one concatenated
                    // string.
                    Log.e("####checking wifi object in adapter",wifiInfoDb.getSsid()+ wifiInfoDb.getBssid()+wifiInfoDb.getEncryption()+wifiInfoDb.getIs_secure()+
                            wifiInfoDb.getCapabilities()+wifiInfoDb.getLast_date()+wifiInfoDb.getFrequency()+wifiInfoDb.getLevel());
                    // A plain object, not the activity that startActivity launches below.
                    WifiDetailsActivity wifiDetailsActivity=new WifiDetailsActivity();
                    wifiDetailsActivity.setWifi(wifiInfoDb);
                    Intent wifiDetails=new Intent(v.getContext(), WifiDetailsActivity.class);
                    // The row's context is the activity that shows the list.
                    v.getContext().startActivity(wifiDetails);
                }
            }
            );
            wifiIcon = (ImageView)v.findViewById(R.id.wifiIcon);
            wifiBackIcon = (ImageView)v.findViewById(R.id.wifiBackIcon);
            /*** Wifi Name ***/
            wifiTopTitle= (TextView)v.findViewById(R.id.topTitle);
            /*** Wifi Capability ***/
            wifiBottomTitle= (TextView)v.findViewById(R.id.bottomTitle);
            /*** Wifi Icon ***/
            wifiCheck=(ImageView)v.findViewById(R.id.wifiChecked);
        }
    }
    @Override
    public void onClick(View v) { }
    /**
     * Returns the wifi entry shown at the clicked position.
     */
    public static WifiInfoDb getWifiItem(int position){
        // Positions are zero-based and must be below the size of the list from the latest
        // constructor.
        return wifi.get(position);
    }
}
