/*
 * Pager adapter over a fixed list of fragments for the main activity's tabs. A null list gives
 * zero pages, and no page has a title.
 */
package com.renlavex.magicschools.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class MainFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	final Main2Activity activity;

	public MainFragmentAdapter(Main2Activity activity, FragmentManager fm,
			List fragments) {
		super(fm);
		this.activity = activity;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		// With a non-empty list, position must lie between 0 and size minus 1. The pager asks only
		// for positions below getCount, so a null or empty list is never indexed.
		return fragments == null || fragments.size() == 0 ? null : fragments
				.get(position);
	}

}
