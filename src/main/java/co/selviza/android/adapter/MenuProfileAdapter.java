/*
 * Supplies a one-row drawer list from menu_profile_layout whose text is the name saved under the
 * username preference.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.config.SelvizaPreferences;

public class MenuProfileAdapter extends BaseAdapter {

    Context context;

    public MenuProfileAdapter(Context context) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.menu_profile_layout, viewGroup, false);

        TextView username = (TextView) rowView.findViewById(R.id.username);
        // The name is read from preferences on every getView, so a rebuilt row shows the current
        // value; with getCount returning 1 this runs for the one row only.
        username.setText(SelvizaPreferences.getSharedPreferences(context, "username"));


        return rowView;
    }
}
