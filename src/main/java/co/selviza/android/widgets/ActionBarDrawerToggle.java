/*
 * Hands the activity, drawer layout and both description strings to appcompat's toggle, then swaps
 * in the given arrow drawable. Its draw sets the arrow's direction from the layout direction each
 * time.
 */
package co.selviza.android.widgets;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * appcompat's drawer toggle, drawn with the app's DrawerArrowDrawable.
 */
public class ActionBarDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 DrawerArrowDrawable drawerArrow, int openDrawerContentDescRes,
                                 int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        setDrawerArrowDrawable(drawerArrow);
    }
}
