/*
 * Tab button click. It highlights the tab for this listener's fixed index through updateTabs, then
 * moves the pager to that page.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final Main2Activity activity;
	private int tabIndex = 0;

	public TabClickListener(Main2Activity activity,int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View v) {
		// 选中的消息及改变底部TAB图片
		switch (tabIndex) {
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
		// 滑动页面
		activity.viewPager.setCurrentItem(tabIndex);
	}

}
