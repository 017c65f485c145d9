package co.selviza.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view of the drawer's switch rows. DropListener is told when a row is dropped at another
 * position.
 */
public class TouchInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
