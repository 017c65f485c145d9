/*
 * Supplies a one-row drawer list showing the "Max.App Size" label next to the size saved under the
 * max_app_size preference, or 20MB when none is saved.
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
public class MenuBibleListAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so it points at the value TextView of the most recently built row, across all
     * instances.
     */
    public static TextView appsize;


    public MenuBibleListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {

        return 1;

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
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.menu_item, viewGroup, false);

        ImageView itemImage = (ImageView) rowView.findViewById(R.id.itemImage);
        TextView txtItem = (TextView) rowView.findViewById(R.id.itemName);
        appsize = (TextView) rowView.findViewById(R.id.itemText);
        txtItem.setText("Max.App Size");
        // A missing preference shows 20MB; that default is only displayed here and is not written
        // back.
        if(SelvizaPreferences.getSharedPreferences(context,"max_app_size")==null){
            appsize.setText("20MB");
        }
        else{
            appsize.setText(SelvizaPreferences.getSharedPreferences(context,"max_app_size"));
        }

        // getCount is 1, so position is always 0 and neither branch runs; the icon stays as the
        // layout defines it.
        if (position == 1) {
            itemImage.setBackgroundResource(R.drawable.menu_settings_icon);
        } else if (position == 2) {
            itemImage.setBackgroundResource(R.drawable.menu_settings_icon);
        }


        return rowView;
    }
}
