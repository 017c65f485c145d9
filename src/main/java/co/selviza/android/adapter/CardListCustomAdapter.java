/*
 * Shows scanned apps as cards, each with an icon, a name, a score or scan status and a safety
 * label, and lets the user narrow the cards with a text filter. The filter searches the full list
 * on a worker thread and publishes a result list. That result becomes both the bound list and the
 * static list that taps read. A tap looks up the app in the results database by its id. Stored
 * details open the details screen through MainActivity; otherwise the app's status code picks a
 * message shown in a dialog. Dialogs and lookups use static state set by the latest constructor.
 */
package co.selviza.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
 * Adapter for the scanned-app list. info holds the full list it was given, and every filter pass
 * searches it. shownInfo holds the rows currently shown, either the full list or a filter result.
 */
public class CardListCustomAdapter extends RecyclerView.Adapter<CardListCustomAdapter.MyViewHolder> implements Filterable {
    List<AppItemCancel> info = Collections.emptyList();
    List<AppItemCancel> shownInfo = Collections.emptyList();
    List<MyViewHolder> myViewHolders;
    static View neededView;
    /**
     * Static, so it is shared by every instance: open() builds its dialogs from whichever context
     * the most recent constructor stored.
     */
    static Context context;
    private final LayoutInflater inflater;
    /**
     * Messages indexed by status code in the click handler: 0 for "r", 1 for "u", 2 for "q" and 3
     * for "!".
     */
    static String[] response = {"This scan is running. Please check after some time.", "This scan is being launched. Please check after some time.",
            "This scan is pending. Please check after some time.", "Unsupported Application!!!"};
            /**
             * shownApps is static so that the static view holder's click handler can turn a position
             * into an item. It follows shownInfo after each filter result, and the latest constructor
             * or filter result from any instance decides its value.
             */
            private static List<AppItemCancel> shownApps =
                    Collections.emptyList();
            /**
             * Replaced by each constructor, so taps on any instance's rows query through the
             * latest one.
             */
            static AppResults appR = null;
            /**
             * Holds the result of the most recent tap's lookup, or null when no stored row
             * matched.
             */
            static AppResultsDb appResult = null;
            /**
             * Until a filter result is published, info, shownInfo and shownApps all refer to the same list
             * object.
             */
            public CardListCustomAdapter(Context context, List<AppItemCancel> info) {
                CardListCustomAdapter.context = context;
                this.inflater = LayoutInflater.from(context);
                this.info = info;
                this.shownInfo = info;
                shownApps = info;
                // Created here because the static click handler has no adapter instance to reach
                // it through.
                appR = new AppResults(context);
                myViewHolders = new ArrayList<MyViewHolder>();
            }
            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The parent is passed so the row gets layout params from it, while attachToRoot
                // is false because RecyclerView attaches the row itself.
                View view = inflater.inflate(R.layout.list_item, parent, false);
                return new MyViewHolder(view);
            }
            @Override
            public void onBindViewHolder(MyViewHolder viewHolder, int position) {
                // Positions index the shown list shownInfo, not the full list info.
                AppItemCancel information = shownInfo.get(position);
                viewHolder.listImage.setImageDrawable(information.getAppIcon());
                viewHolder.topText.setText(information.getAppName());
                // Numeric scores show as, for example, "73%"; the status branch below overwrites
                // this text for the four status codes.
                viewHolder.bottomText.setText(information.getAppScore() + "%");
                // The primary bar is always full, and the secondary progress set below carries the
                // score, so the two show as a track and a fill.
                viewHolder.horizontal_progress.setProgress(100);
                // These four single-character codes mark apps with no numeric score yet; any other
                // value must parse as an integer, or parseInt below throws NumberFormatException.
                // A null score throws here.
                if (information.getAppScore().equals("u") || information.getAppScore().equals("q") || information.getAppScore().equals("r") ||
                        information.getAppScore().equals("!")) {
                    viewHolder.horizontal_progress.setVisibility(View.INVISIBLE);
                    viewHolder.rightText.setText("-");
                    switch (information.getAppScore()) {
                        case "r": {
                            viewHolder.bottomText.setText("Running");
                            break;
                        }
                        case "u": {
                            viewHolder.bottomText.setText("Uploaded");
                            break;
                        }
                        case "q": {
                            viewHolder.bottomText.setText("Queued");
                            break;
                        }
                        case "!": {
                            viewHolder.bottomText.setText("Unsupported");
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    viewHolder.horizontal_progress.setVisibility(View.VISIBLE);
                    // Thresholds are strict: "81" gives Safe, "80" and "51" give Partially safe,
                    // and "50" gives Unsafe.
                    if (Integer.parseInt(information.getAppScore()) > 80) {
                        viewHolder.horizontal_progress.getProgressDrawable();
                        viewHolder.horizontal_progress.setSecondaryProgress(Integer.parseInt(information.getAppScore()));
                        viewHolder.rightText.setText("Safe");
                    } else if (Integer.parseInt(information.getAppScore()) > 50) {
                        viewHolder.horizontal_progress.getProgressDrawable();
                        viewHolder.horizontal_progress.setSecondaryProgress(Integer.parseInt(information.getAppScore()));
                        viewHolder.rightText.setText("Partially safe");
                    } else {
                        viewHolder.horizontal_progress.getProgressDrawable();
                        viewHolder.horizontal_progress.setSecondaryProgress(Integer.parseInt(information.getAppScore()));
                        viewHolder.rightText.setText("Unsafe");
                    }
                }
            }
            @Override
            public int getItemCount()
            {
                return shownInfo.size();
            }

            @Override
            public long getItemId(int position)
            {
                // Ids follow positions, so an app's id changes when filtering moves it to another
                // row.
                return position;
            }
            @Override
            public Filter getFilter() {
                // Each call makes a new filter, but every filter reads and writes the same adapter
                // fields.
                return new AppItemFilter();
            }
            private class AppItemFilter extends Filter {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Both the query and each item's text are lowercased, so matching ignores
                    // case: "Mail" finds "gmail".
                    constraint = constraint.toString().toLowerCase();
                    FilterResults result = new FilterResults();
                    // An empty query publishes the full list itself, not a copy, so after clearing
                    // the search all three list fields refer to info again.
                    if (constraint != null && constraint.toString().length() > 0) {
                        ArrayList<AppItemCancel> filteredItems = new ArrayList<AppItemCancel>();
                        for (int i = 0, l = info.size(); i < l; i++) {
                            AppItemCancel appItem = info.get(i);
                            Log.i("hey", appItem.toString().toLowerCase());
                            // This is a substring match on AppItemCancel.toString(), so that method
                            // decides which text is searchable.
                            if (appItem.toString().toLowerCase().contains(constraint))
                                filteredItems.add(appItem);
                        }
                        // The result list is new on each non-empty search, so the full list info
                        // is never changed by filtering.
                        result.count = filteredItems.size();
                        result.values = filteredItems;
                    } else {
                        synchronized (this) {
                            result.values = info;
                            result.count = info.size();
                        }
                    }
                    return result;
                }                @Override
                 protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering. The cast means the published
                    // list must be an ArrayList, which includes info itself when the query is
                    // empty.
                    shownInfo = (ArrayList<AppItemCancel>) results.values;
                    shownApps = (ArrayList<AppItemCancel>) results.values;
                    // Every row is rebound, since the whole shown list may have changed.
                    notifyDataSetChanged();
                }
            }


    /**
     * Static, so it cannot reach an adapter instance; taps work only through the static fields
     * shownApps, appR, appResult and context.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView listImage;
        protected TextView topText;
        protected TextView bottomText;
        protected ProgressBar horizontal_progress;
        protected TextView rightText;
        public MyViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns -1 (NO_POSITION) while a layout change is
                    // pending; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The position indexes shownApps, which the last constructor or filter result
                    // set, so it matches the filtered rows on screen.
                    AppItemCancel app =getAppItem(getAdapterPosition());
                    Log.e("hi tester", app.getAppId());
                    // The app id is used as the package name for the database lookup.
                    appResult = appR.getAppByPackageName(app.getAppId());
                    // Details open only when a stored row exists and its XML details are
                    // non-empty; otherwise the status code decides the message.
                    if (appResult != null && !appResult.getXml_details().isEmpty()) {
                        MainActivity.containerFragment.gotoAppDetails(app.getAppId());
                      } else {
                        // A numeric score with no stored details falls to default, and the tap
                        // does nothing.
                        switch (app.getAppScore()) {
                            case "r": {
                                open(neededView,response[0]);
                                break;
                            }
                            case "u": {
                                open(neededView,response[1]);
                                break;
                            }
                            case "q": {
                                open(neededView,response[2]);
                              break;
                            }
                            case "!": {
                                open(neededView,response[3]);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            });
            // The views are looked up once per holder, so binding only sets their contents.
            listImage = (ImageView) v.findViewById(R.id.list_image);
            topText = (TextView) v.findViewById(R.id.toptext);
            bottomText = (TextView) v.findViewById(R.id.bottomtext);
            horizontal_progress = (ProgressBar) v.findViewById(R.id.horizontal_progress);
            rightText = (TextView) v.findViewById(R.id.rightText);
        }
    }
    /**
     * Returns the item at the clicked position.
     */
    public static AppItemCancel getAppItem(int position){
        // The position must be in range for shownApps, or get throws IndexOutOfBoundsException.
        return shownApps.get(position);
    }



    public static void open(View view,String message) {
        // Uses the static context from the latest constructor, so the dialog belongs to that
        // adapter's screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);                // setup the alert builder
        alertDialogBuilder.setMessage(message);                // add a button
        // The button's listener is empty; the dialog closes only because an AlertDialog button
        // press dismisses it.
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {                    @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });                // create and show the alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();            }





}
