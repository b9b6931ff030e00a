/*
 * Keeps the bottom tabs in step with swipes. When the pager selects page 0, 1 or 2, the matching
 * tab is highlighted; scroll events are ignored.
 */
package com.renlavex.magicschools.activity;

import android.support.v4.view.ViewPager;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final Main2Activity activity;
	int startOffset;
	int endOffset;

	public TabPageChangeListener(Main2Activity activity) {
		this.activity = activity;
		// The offsets are taken once, from the activity's currentPage and pendingPage. For
		// example, currentPage 1 with pendingPage 0 gives a start of 2 and an end of 4.
		startOffset = activity.currentPage * 2 + activity.pendingPage;
		endOffset = startOffset * 2;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 选中的消息及改变底部TAB图片
		switch (position) {
		case 0:
			activity.updateTabs(0);
			break;
		case 1:
			activity.updateTabs(1);
			break;
		case 2:
			activity.updateTabs(2);
			break;
		}
	}

}
