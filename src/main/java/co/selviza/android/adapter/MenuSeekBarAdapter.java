package co.selviza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import co.selviza.android.R;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.config.SelvizaPreferences;

/**
 * Drawer row with a seek bar for the largest app size that is scanned. Moving it stores
 * "max_app_size" in MB and updates the labels that show it.
 */
public class MenuSeekBarAdapter extends BaseAdapter {
    Context context;

    public MenuSeekBarAdapter(Context context) {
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
        View rowView = inflater.inflate(R.layout.menu_seekbar_item, viewGroup, false);
        SeekBar seekBar = (SeekBar) rowView.findViewById(R.id.app_size_seekbar);

        // The bar runs from 1 MB at progress 0 to 100 MB at progress 99.
        seekBar.setMax(99);
        seekBar.setProgress(Integer.parseInt(SelvizaPreferences.getSharedPreferences(context, "max_app_size")) - 1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String size = String.valueOf(progress + 1);
                SelvizaPreferences.saveSharedPreferences(context, "max_app_size", size);
                if (MainActivity.appSizeText != null) {
                    MainActivity.appSizeText.setText("Max App Size: (" + size + "MB)");
                }
                // MenuBibleListAdapter shows a stored value as it is.
                if (MenuBibleListAdapter.appsize != null) {
                    MenuBibleListAdapter.appsize.setText(size);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rowView;
    }
}
