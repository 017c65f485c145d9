/*
 * Shows a list of AppItemSelect entries as grid cells and lets the user tap each cell to pick or
 * unpick it. The constructor clears every item's selected flag and sets the running total to zero,
 * so a new adapter starts with nothing chosen. getView builds each cell from the item's name, icon
 * and flag. Each tap flips the flag, moves total up or down by one, and writes the count into the
 * static SelectedScanAppActivity.totalSelect view, which must already exist when the user taps.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.activities.SelectedScanAppActivity;
import co.selviza.android.models.AppItemSelect;

import java.util.Collections;
import java.util.List;

/**
 * Grid adapter for choosing apps. It keeps a running count of chosen apps in total and shows it in
 * SelectedScanAppActivity.totalSelect.
 */
public class ScanSelectedGridCustomAdapter extends BaseAdapter{


    /**
     * Holds the four views of one cell; getView makes a new one per call, and that cell's click
     * listener captures it.
     */
    public class Holder
    {
        public ImageView main_image;
        public ImageView round_image;
        public ImageView check_image;
        public TextView image_name;
    }
    Context context;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances, and getView uses
     * whichever one was set last.
     */
    private static LayoutInflater inflater=null;
    List<AppItemSelect> info = Collections.emptyList();
    /**
     * Changed only by onClick and never recomputed from info, so it matches the list only while
     * every flag change goes through a tap here.
     */
    int total = 0;

    public ScanSelectedGridCustomAdapter(Context context,List<AppItemSelect> info) {
        this.context = context;
        this.info=info;
        total = 0;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clears the flags on the caller's own AppItemSelect objects, so any earlier choices held
        // in those items are lost.
        for (int k=0; k<info.size();k++) {
            info.get(k).setSelected(false);
        }

    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppItemSelect, so callers must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
       final AppItemSelect information = info.get(position);
        View rowView;
        // convertView is ignored and a fresh cell is inflated each time, so no state is carried
        // over from a recycled view.
        rowView = inflater.inflate(R.layout.grid_selected_item, null);
        holder.main_image=(ImageView) rowView.findViewById(R.id.grid_main_image);
        holder.round_image=(ImageView) rowView.findViewById(R.id.grid_circle_image);
        holder.check_image=(ImageView) rowView.findViewById(R.id.selected_round);
        holder.image_name=(TextView) rowView.findViewById(R.id.grid_text_name);

        // Shorten long app names
        if (information.getAppName().length()>6) {
            // Example: a 9-letter name such as Messenger shows as Mess..., while a name of 6
            // letters or fewer is shown whole.
            holder.image_name.setText(information.getAppName().substring(0, 4) + "...");
        } else {
            holder.image_name.setText(information.getAppName());
        }
        holder.main_image.setImageDrawable(information.getAppIcon());


        // Toggle the selection state and update the selected count
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (information.isSelected() != true) {

                    // The background is set before the cast because the cast expects circle_back
                    // to give a GradientDrawable it can recolor.
                    holder.round_image.setBackgroundResource(R.drawable.circle_back);
                    GradientDrawable grad=(GradientDrawable) holder.round_image.getBackground();
                    grad.setColor(Color.rgb(22, 177, 76));
                    holder.check_image.setVisibility(View.VISIBLE);
                    information.setSelected(true);
                    Log.e("CheckBox", information.getAppName() + "selected");

                    // Example: on a fresh adapter, tapping two different cells gives total 2 and
                    // the label reads 2 selected; tapping one of them again gives 1.
                    total++;
                    SelectedScanAppActivity.totalSelect.setText(String.valueOf(total) + " selected");
                } else {

                    holder.round_image.setBackgroundResource(R.drawable.circle_back);
                    GradientDrawable grad=(GradientDrawable) holder.round_image.getBackground();
                    grad.setColor(Color.GRAY);
                    holder.check_image.setVisibility(View.GONE);
                    information.setSelected(false);
                    Log.e("CheckBox", information.getAppName() + "unselected");

                    total--;
                    SelectedScanAppActivity.totalSelect.setText(String.valueOf(total) + " selected");
                }



            }
        });
        // Redraws the cell from the stored flag, so a cell rebuilt after scrolling still shows an
        // earlier choice.
        if (information.isSelected() == true) {
            holder.round_image.setBackgroundResource(R.drawable.circle_back);
            GradientDrawable grad=(GradientDrawable) holder.round_image.getBackground();
            grad.setColor(Color.rgb(22,177,76));
            holder.check_image.setVisibility(View.VISIBLE);
        } else {
            holder.round_image.setBackgroundResource(R.drawable.circle_back);

            GradientDrawable grad=(GradientDrawable) holder.round_image.getBackground();
            grad.setColor(Color.GRAY);
            holder.check_image.setVisibility(View.GONE);
        }


        return rowView;
    }

}
