/*
 * Supplies a drawer list with one row per entry of title, each with an on/off switch image. Row 0
 * is tied to the scan_onWifi preference and row 1 to Wcheck. getView draws the switch from the
 * stored string, and a tap on the switch rewrites both the string and the image. A missing value
 * counts as off.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.config.SelvizaPreferences;

/**
 * Listadapter, that builds the menu-item sequence for the navigation drawer.
 */

public class MenuLanguagesListAdapter extends BaseAdapter {
    /**
     * getCount returns the length of this array, so a new title adds a row, but only positions 0
     * and 1 have switch logic.
     */
    public String[] title = {
            "Scan Only On WiFi",
            "WiFi Notifications",

    };

    public int OnOff = 0;

    Context context;

    public MenuLanguagesListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return title.length;

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final int pos = position;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.menu_item, viewGroup, false);

        ImageView itemImage = (ImageView) rowView.findViewById(R.id.itemImage);
        final TextView txtItem = (TextView) rowView.findViewById(R.id.itemName);
        final ImageView itemSwitch = (ImageView) rowView.findViewById(R.id.itemSwitch);
        txtItem.setText(title[pos]);
        // The switch is made visible on every row, whatever the layout's default.
        itemSwitch.setVisibility(View.VISIBLE);

        if (pos == 0) {
            // Drawn off when the value is missing or "false"; any other string, "true" included,
            // draws on.
            if (SelvizaPreferences.getSharedPreferences(context,"scan_onWifi")==null) {
                itemSwitch.setBackgroundResource(R.drawable.off);
            } else if(SelvizaPreferences.getSharedPreferences(context,"scan_onWifi").equals("false")){
                itemSwitch.setBackgroundResource(R.drawable.off);
            }
            else{
                itemSwitch.setBackgroundResource(R.drawable.on);
            }
        }

        if (pos == 1) {
            if (SelvizaPreferences.getSharedPreferences(context,"Wcheck")==null) {
                itemSwitch.setBackgroundResource(R.drawable.off);
            } else if(SelvizaPreferences.getSharedPreferences(context,"Wcheck").equals("false")){
                itemSwitch.setBackgroundResource(R.drawable.off);
            }
            else{
                itemSwitch.setBackgroundResource(R.drawable.on);
            }
        }


        itemSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the preference again at tap time instead of using what
                // getView saw, so it follows changes made while the row is on screen.
                if (pos == 0) {
                    // A missing value is stored as "false" and stays off, so the first tap on a
                    // never-set toggle does not turn it on and the second tap does: missing, then
                    // "false", then "true".
                    if (SelvizaPreferences.getSharedPreferences(context,"scan_onWifi")==null) {
                        itemSwitch.setBackgroundResource(R.drawable.off);
                        SelvizaPreferences.saveSharedPreferences(context,"scan_onWifi","false");
                    } else if(SelvizaPreferences.getSharedPreferences(context,"scan_onWifi").equals("false")){
                        itemSwitch.setBackgroundResource(R.drawable.on);
                        SelvizaPreferences.saveSharedPreferences(context,"scan_onWifi","true");
                    }
                    else{
                        itemSwitch.setBackgroundResource(R.drawable.off);
                        SelvizaPreferences.saveSharedPreferences(context,"scan_onWifi","false");
                    }

                }

                // Same three-way toggle as row 0, on the Wcheck key.
                if (pos == 1) {
                    if (SelvizaPreferences.getSharedPreferences(context,"Wcheck")==null) {
                        itemSwitch.setBackgroundResource(R.drawable.off);
                        SelvizaPreferences.saveSharedPreferences(context,"Wcheck","false");
                    } else if(SelvizaPreferences.getSharedPreferences(context,"Wcheck").equals("false")){
                        itemSwitch.setBackgroundResource(R.drawable.on);
                        SelvizaPreferences.saveSharedPreferences(context,"Wcheck","true");
                    }
                    else{
                        itemSwitch.setBackgroundResource(R.drawable.off);
                        SelvizaPreferences.saveSharedPreferences(context,"Wcheck","false");
                    }

                }

            }
        });


        return rowView;
    }
}
