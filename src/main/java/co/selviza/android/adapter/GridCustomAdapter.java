/*
 * Turns a list of scanned apps into grid cells, each with a shortened name, the app icon and a
 * round score badge colored by the score. getView draws from shownInfo. AppItemFilter searches
 * info and hands its result to publishResults, which swaps shownInfo. A tap asks appR for the
 * stored result of that package: with non-empty XML details it opens the details screen, and
 * otherwise a status score opens a dialog through open.
 */
package co.selviza.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.database.AppResults;
import co.selviza.android.database.AppResultsDb;
import co.selviza.android.models.AppItemCancel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of scanned apps. info is the full list the filter searches, and shownInfo is the list on
 * screen. getCount, getItem and getView read only shownInfo.
 */
public class GridCustomAdapter extends BaseAdapter implements Filterable {


    String[] result;
    Context context;
    int[] imageId;
    List<AppItemCancel> info = Collections.<AppItemCancel>emptyList();
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it with
     * one from its own context.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    List<AppItemCancel> shownInfo = Collections.<AppItemCancel>emptyList();


    //messages shown when the app's score is r, u, q or !

    String response[] = {"This scan is running. Please check after some time.", "This scan is being launched. Please check after some time.", "This scan is pending. Please check after some time.", "Unsupported Application!!!"};

    View neededView;

    public GridCustomAdapter(Activity mainActivity, List<AppItemCancel> info) {


        context = mainActivity;
        activity = mainActivity;
        // Built once per adapter and used by every cell's click handler to look up the stored
        // result by package id.
        appR = new AppResults(context);

        this.info = info;
        // Both fields start as the same list, so the unfiltered grid shows everything until a
        // filter result replaces shownInfo.
        this.shownInfo = info;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return shownInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return shownInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within shownInfo, so the same app gets a different id after a
        // filter changes the list.
        return position;
    }

    public class Holder {
        public ImageView main_image;
        public TextView round_text, image_name;

    }

    AppResults appR = null;
    AppResultsDb appResult = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused: each call inflates a fresh row and a fresh Holder, and the
        // click listener below captures this row's item.
        Holder holder = new Holder();

        final AppItemCancel information = shownInfo.get(position);

        View rowView;
        rowView = inflater.inflate(R.layout.grid_item, null);

        holder.main_image = (ImageView) rowView.findViewById(R.id.grid_main_image);
        holder.round_text = (TextView) rowView.findViewById(R.id.grid_text);
        holder.image_name = (TextView) rowView.findViewById(R.id.grid_text_name);

        // Names longer than 8 characters keep only their first 4, e.g. "Calculator" (10) becomes
        // "Calc...", while a name of 5 to 8 characters is shown whole.
        if (information.getAppName().length() > 8) {
            holder.image_name.setText(information.getAppName().substring(0, 4) + "...");
        } else {
            holder.image_name.setText(information.getAppName());
        }
        holder.main_image.setImageDrawable(information.getAppIcon());
        // The score is a string, either a number or one of the status letters r, u, q or !, and it
        // decides both the tap action and the badge color below.
        holder.round_text.setText(information.getAppScore());
        holder.round_text.setTextSize(12);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("hi alex", information.getAppId());
                appResult = appR.getAppByPackageName(information.getAppId());

                if (appResult != null && !appResult.getXml_details().isEmpty()) {
                    MainActivity.containerFragment.gotoAppDetails(information.getAppId());

                } else {
                    // Reached when there is no stored result or no details; each status letter
                    // picks its message from response by index, and a numeric score falls to
                    // default, so the tap does nothing.
                    switch (information.getAppScore()) {
                        case "r":
                            open(neededView, response[0]);
                            break;
                        case "u":
                            open(neededView, response[1]);
                            break;
                        case "q":
                            open(neededView, response[2]);
                            break;
                        case "!":
                            open(neededView, response[3]);
                            break;
                        default:
                            break;
                    }
                }

            }
        });


        // The background is set again before the cast so that the drawable is the shape from
        // circle_back, which the cast to GradientDrawable relies on.
        holder.round_text.setBackgroundResource(R.drawable.circle_back);
        GradientDrawable drawable = (GradientDrawable) holder.round_text.getBackground();

        if (information.getAppScore().equals("u") || information.getAppScore().equals("q") || information.getAppScore().equals("r") || information.getAppScore().equals("!")) {
            drawable.setColor(Color.GRAY);
        } else {
            // Numeric scores above 80 are green, 51 to 80 yellow and 50 or below red; e.g. "65"
            // fails the first test and passes > 50, so it is yellow. Any other non-numeric string
            // makes parseInt throw NumberFormatException.
            if (Integer.parseInt(information.getAppScore()) > 80) {
                if (Integer.parseInt(information.getAppScore()) >= 100) {
                    // At 100 or more the badge switches to circle_back1 with size 10 text, and
                    // that new background is colored in place because drawable still refers to the
                    // circle_back background fetched earlier.
                    holder.round_text.setBackgroundResource(R.drawable.circle_back1);
                    holder.round_text.setTextSize(10);
                    ((GradientDrawable) holder.round_text.getBackground()).setColor(Color.parseColor("#59BD5B"));

                }

                drawable.setColor(Color.parseColor("#59BD5B"));
            } else if (Integer.parseInt(information.getAppScore()) > 50) {
                drawable.setColor(Color.parseColor("#FCD800"));
            } else {
                drawable.setColor(Color.parseColor("#EF6050"));
            }
        }

        return rowView;
    }


    @Override
    public Filter getFilter() {


        return new AppItemFilter();
    }


    /**
     * My CustomFilter class which is used for this adapter
     */
    private class AppItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String term = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (term != null && term.toString().length() > 0) {

                ArrayList<AppItemCancel> filterList = new ArrayList<AppItemCancel>();
                for (int i = 0, l = info.size(); i < l; i++) {
                    AppItemCancel appItem = info.get(i);
                    Log.i("hey", appItem.toString().toLowerCase());
                    // Both sides are lowercased, so this is a case-insensitive substring test on
                    // the item's toString, and what can be searched depends on how AppItemCancel
                    // builds that string; e.g. "map" matches any item whose text contains "Maps".
                    if (appItem.toString().toLowerCase().contains(term)) {
                        Log.w("hey", appItem.toString().toLowerCase());
                        filterList.add(appItem);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;


            } else {

                // An empty term returns the full list itself, which brings back the unfiltered
                // grid.
                synchronized (this) {
                    results.values = info;
                    results.count = info.size();
                }

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // When the term was empty, values is info itself, so this cast needs the list given to
            // the constructor to be an ArrayList.
            shownInfo = (ArrayList<AppItemCancel>) results.values;
            notifyDataSetChanged();


        }

    }


    /**
     * Shows msg in a dialog on the adapter's context with a single yes button; its handler is
     * empty, so pressing it only closes the dialog.
     */
    public void open(View view, String msg) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(msg);

        // Setting Positive "Yes" Button
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


}
