/*
 * Lists saved Wi-Fi networks as cards showing the SSID, the encryption and an icon for whether the
 * network counts as secure. The constructor stores the list both per instance and in a static
 * field, because the static holder's tap handler can only reach the static one. A tap reads the
 * entry at the tapped position from that static list, passes it to setWifi on a
 * WifiDetailsActivity object and starts WifiDetailsActivity. The Intent itself carries no extras.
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

public class CardListWifiAdapter extends RecyclerView.Adapter<CardListWifiAdapter.MyViewHolder> implements View.OnClickListener {
    List<WifiInfoDb>info = Collections.emptyList();
    List<MyViewHolder> myViewHolders;
    private static List<WifiInfoDb> wifi =
            Collections.emptyList();
    Context context;
    private final LayoutInflater inflater;
    public CardListWifiAdapter(Context context, List<WifiInfoDb> info) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.info=info;
        // Static and shared, so after several adapters are built, taps on any of them read the
        // list of the latest one.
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
        viewHolder.wifiTopTitle.setText(information.getSsid());
        viewHolder.wifiBottomTitle.setText(information.getEncryption());
        // Visibility is reset on each bind because views are recycled between rows.
        viewHolder.wifiTopTitle.setVisibility(View.VISIBLE);
        viewHolder.wifiBottomTitle.setVisibility(View.VISIBLE);
        // Only the exact string "no" shows the warning icon; "yes" and any other value show the
        // check icon, and a null value throws.
        if (information.getIs_secure().equals("no")){
            viewHolder.wifiCheck.setBackgroundResource(R.drawable.warnning_new);
        }
        else {
            viewHolder.wifiCheck.setBackgroundResource(R.drawable.wifi_ch);
        }
        // The contains check keeps each holder once, however often it is rebound.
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
                    WifiInfoDb wifiInfoDb=CardListWifiAdapter.getWifiItem(getAdapterPosition());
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
    public void onClick(View v) {
    }
    /**
     * Returns the wifi entry shown at the clicked position.
     */
    public static WifiInfoDb getWifiItem(int position){
        // Positions are zero-based and index the static list set by the latest constructor, so
        // they must be below its size.
        return wifi.get(position);
    }
}
