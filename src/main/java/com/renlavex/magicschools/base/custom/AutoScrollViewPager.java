package com.renlavex.magicschools.base.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The picture viewer's pager (layout show_bigpic_activity); paging is left to the user.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Only the layout-inflation constructor is provided.
	 */
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
