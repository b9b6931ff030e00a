/*
 * Three-tab screen for themes, community comments and collections, built on
 * IndicatorFragmentActivity. addTabs registers the tabs with ids 0, 1 and 2 and returns the
 * intent's "index" extra as the tab position, so 2 means the collection tab. Bundle.getInt yields
 * 0 when the extra is absent, so the themes tab is selected then.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.fragment.CollectFragment;
import com.renlavex.magicschools.fragment.UserCommentsFragment;
import com.renlavex.magicschools.fragment.ThemeListFragment;
import com.renlavex.magicschools.view.IndicatorFragmentActivity;

import java.util.List;

public class ThemeReviewCollectActivity extends IndicatorFragmentActivity {

	private int selectedIndex = 0;

	@Override
	protected int addTabs(List<TabInfo> tabs) {
		selectedIndex = getIntent().getExtras().getInt("index");
		tabs.add(new TabInfo(0, getString(R.string.theme), ThemeListFragment.class));
		tabs.add(new TabInfo(1, getString(R.string.community), UserCommentsFragment.class));
		tabs.add(new TabInfo(2, getString(R.string.collection), CollectFragment.class));
		return selectedIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
