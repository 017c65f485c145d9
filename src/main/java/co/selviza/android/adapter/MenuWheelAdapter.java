/*
 * Supplies a one-row drawer list where pre and next arrows cycle through three scan options. The
 * chosen option's text is saved under scan_preference, and its index lives in the static
 * Globals.currentitem, so each tap steps from whatever index that shared field holds. The row
 * itself is kept in the static myview.
 */
package co.selviza.android.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selviza.android.R;
import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.models.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Listadapter, that builds the menu-item sequence for the navigation drawer.
 */
public class MenuWheelAdapter extends BaseAdapter {
    List<String> selectList;
    TextView first, second, third;
    ArrayList<TextView> list;

    ImageView pre, next;
    SplashViewPager splashViewPager;
    ViewPager viewPager;
    public static View myview;

    Context context;

    public MenuWheelAdapter(Context context) {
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
        final View rowView = inflater.inflate(R.layout.menu_string_wheel, viewGroup, false);
        myview = rowView;
        viewPager = (ViewPager) rowView.findViewById(R.id.wheel_view_pager);


        pre = (ImageView) rowView.findViewById(R.id.pre);
        next = (ImageView) rowView.findViewById(R.id.next);


        final TextView selectText = (TextView) rowView.findViewById(R.id.seletText);

        // Rebuilt on each getView; the order here sets which option pre and next move to.
        selectList = new ArrayList<>();

        //list of all the textviews

        first = new TextView(context);
        second = new TextView(context);
        third = new TextView(context);

        first.setText("thanksfsdfsdfs");
        second.setText("automatic");
        third.setText("adfas");

        selectList.add("Automatic");
        selectList.add("Ask before scan");
        selectList.add("Do nothing");



        list = new ArrayList<>();
        list.add(first);
        list.add(second);
        list.add(third);

        //show the saved option, or the first one if none is saved
        if(SelvizaPreferences.getSharedPreferences(context,"scan_preference")==null){
            selectText.setText(selectList.get(0));
        }
        else{
            // The saved text is shown, and pre and next step from its index.
            selectText.setText(SelvizaPreferences.getSharedPreferences(context,"scan_preference"));
            // indexOf gives -1 when the saved text is not one of the three, and next then moves to
            // index 0.
            Globals.currentitem = selectList.indexOf(SelvizaPreferences.getSharedPreferences(context,"scan_preference"));
        }



        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java's % keeps the sign, so stepping back from 0 gives (0 - 1) % 3 = -1, which
                // is wrapped to size - 1 = 2; from 2 it gives 1.
                Globals.currentitem = (Globals.currentitem - 1) % selectList.size();
                if (Globals.currentitem == -1) {
                    Globals.currentitem = selectList.size() - 1;
                }

                selectText.setText(selectList.get(Globals.currentitem));
                // The option's text, not its index, is stored, and the index is recovered from it
                // with indexOf when the row is built.
                SelvizaPreferences.saveSharedPreferences(context,"scan_preference",selectList.get(Globals.currentitem));
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward from the last option wraps: (2 + 1) % 3 = 0, the first option.
                Globals.currentitem = (Globals.currentitem + 1) % selectList.size();

                selectText.setText(selectList.get(Globals.currentitem));
                SelvizaPreferences.saveSharedPreferences(context,"scan_preference",selectList.get(Globals.currentitem));
            }
        });



        return rowView;
    }
}
