/*
 * Declares a page indicator that is itself a ViewPager page-change listener. It can be bound to a
 * pager, optionally at an initial position, and can jump to an item or refresh.
 */
package co.selviza.android.view;

import android.support.v4.view.ViewPager;

public abstract interface PageIndicator extends ViewPager.OnPageChangeListener
{
  public abstract void notifyDataSetChanged();

  public abstract void setCurrentItem(int item);

  public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

  public abstract void setViewPager(ViewPager viewPager);

  public abstract void setViewPager(ViewPager viewPager, int initialPosition);
}
