package co.selviza.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.fragment.LoginFragment;
import co.selviza.android.fragment.SecondSplash;
import co.selviza.android.fragment.ThirdSplash;

/**
 * Pager adapter of the splash pages: registration first, then the two start pages, which are
 * only there once "access_token" is stored.
 */
public class SplashViewPager extends FragmentPagerAdapter {

	private final Context context;

	public SplashViewPager(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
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
		return SelvizaPreferences.getSharedPreferences(context, "access_token") == null ? 1 : 3;
	}
}
