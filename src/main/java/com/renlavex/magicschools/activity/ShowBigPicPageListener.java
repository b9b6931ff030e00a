/*
 * Keeps the page dots in step with the picture pager. On each page change, the dot for the current
 * page is marked selected and every other dot is deselected.
 */
package com.renlavex.magicschools.activity;

import android.support.v4.view.ViewPager;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.custom.PageCountUtil;

class ShowBigPicPageListener implements ViewPager.OnPageChangeListener {

	final ShowBigPicActivity activity;

	ShowBigPicPageListener(ShowBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Wraps looping positions; for example, 4 pages and position 6 select dot 2.
		int pos = position % PageCountUtil.getPageCount(activity.imageUrls);
		for (int i = 0; i < activity.dots.length; i++) {
			activity.dots[pos].setBackgroundResource(R.drawable.dot_selected);
			if (pos != i) {
				activity.dots[i].setBackgroundResource(R.drawable.dot_deselected);
			}
		}
	}

}
