/*
 * Supplies a one-row list for a navigation drawer, built from the menu_item layout with the
 * add-language icon and label.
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

/**
 * Listadapter, that builds the menu-item sequence for the navigation drawer.
 */
public class MenuAddRemoveListAdapter extends BaseAdapter {

     Context context;

    public MenuAddRemoveListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // With a count of 1 only position 0 is ever drawn, so the remove-language branch in
        // getView runs only if this count is raised.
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
        // Inflated fresh on each call, ignoring view; passing the parent with attachToRoot false
        // lets the row take layout parameters from the list without being added to it.
        View rowView = inflater.inflate(R.layout.menu_item, viewGroup, false);

        ImageView itemImage = (ImageView) rowView.findViewById(R.id.itemImage);
        TextView txtItem = (TextView) rowView.findViewById(R.id.itemName);


        if (position == 0) {
            itemImage.setBackgroundResource(R.drawable.menu_language_add);
            txtItem.setText(R.string.navbar_addlanguage);
        }
        else if (position == 1) {
            itemImage.setBackgroundResource(R.drawable.menu_language_remove);
            txtItem.setText(R.string.navbar_remlanguage);
        }






        return rowView;
    }
}
