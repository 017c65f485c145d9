package co.selviza.android.adapter;

/**
 * Implemented by pager adapters that report how many icons they show.
 */
public interface IconPagerAdapter {
    /**
     * @return Count of the icons in the pager
     */
	public int getCount();
}
