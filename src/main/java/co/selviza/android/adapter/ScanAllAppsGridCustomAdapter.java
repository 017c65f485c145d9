/*
 * Supplies a grid of apps for choosing what to scan, where each AppItemCancel carries a control
 * value of 0, 1 or 2. The constructor sets every item to 0, getView draws the overlay for the
 * stored value, and a tap moves the value on and changes that row's images. Because the value
 * lives on the items, it survives rows being rebuilt and is shared with the caller's list.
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
import co.selviza.android.models.AppItemCancel;

import java.util.Collections;
import java.util.List;

public class ScanAllAppsGridCustomAdapter extends BaseAdapter {

    List<AppItemCancel> info = Collections.<AppItemCancel>emptyList();
    Context context;
    private static LayoutInflater inflater = null;

    public ScanAllAppsGridCustomAdapter(Context context, List<AppItemCancel> info) {
        this.context = context;
        this.info = info;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every item of the passed list is changed in place, so building a new adapter clears
        // earlier choices.
        for (int k = 0; k < info.size(); k++) {
            info.get(k).setControl(0);
        }
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {return position;}

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        public TextView bottom_text;
        public ImageView main_image, check_image, red_back_check_image;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        final AppItemCancel information = info.get(position);

        View rowView;
        rowView = inflater.inflate(R.layout.grid_scan_allapp_item, null);

        holder.main_image = (ImageView) rowView.findViewById(R.id.grid_main_image);
        holder.check_image = (ImageView) rowView.findViewById(R.id.selected_rect);
        holder.red_back_check_image = (ImageView) rowView.findViewById(R.id.selected_red_rect);
        holder.bottom_text = (TextView) rowView.findViewById(R.id.grid_text_name);

        holder.main_image.setImageDrawable(information.getAppIcon());
        // Same truncation rule as the score grid: more than 8 characters keeps the first 4 plus
        // "...".
        if (information.getAppName().length() > 8) {
            holder.bottom_text.setText(information.getAppName().substring(0, 4) + "...");
        } else {
            holder.bottom_text.setText(information.getAppName());
        }

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps go 0 to 1, 1 to 2 and 2 back to 1, so the red overlay of state 0 shows only
                // until the first tap; e.g. a new item draws red, then blank, then checked, then
                // blank.
                switch (information.getControl()) {
                    case 0:
                        holder.check_image.setVisibility(View.GONE);
                        holder.red_back_check_image.setVisibility(View.GONE);
                        information.setControl(1);
                        break;
                    case 1:
                        holder.check_image.setVisibility(View.VISIBLE);
                        holder.red_back_check_image.setVisibility(View.GONE);
                        information.setControl(2);
                        break;
                    case 2:
                        holder.check_image.setVisibility(View.GONE);
                        holder.red_back_check_image.setVisibility(View.GONE);
                        information.setControl(1);
                        break;
                    default:
                        break;
                }

            }
        });

        // Drawn from the stored value: 0 shows the red overlay, 1 shows none and 2 shows the
        // check, matching the images a tap sets.
        switch (information.getControl()) {
            case 0:
                holder.check_image.setVisibility(View.GONE);
                holder.red_back_check_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.check_image.setVisibility(View.GONE);
                holder.red_back_check_image.setVisibility(View.GONE);
                break;
            case 2:
                holder.check_image.setVisibility(View.VISIBLE);
                holder.red_back_check_image.setVisibility(View.GONE);
                break;
            default:
                break;

        }

        return rowView;
    }
}
