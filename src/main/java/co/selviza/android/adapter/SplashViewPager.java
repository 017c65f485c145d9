package co.selviza.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.selviza.android.fragment.LoginFragment;
import co.selviza.android.fragment.SecondSplash;
import co.selviza.android.fragment.ThirdSplash;

/**
 * Pager adapter of the splash pages: registration first, then the two start pages.
 */
public class SplashViewPager extends FragmentPagerAdapter {

	public SplashViewPager(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new LoginFragment();
		case 1:
			return new SecondSplash();
		default:
			return new ThirdSplash();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
