package com.renlavex.magicschools.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.BaseFragmentActiviy;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of fragments: a row of tab titles over a pager. Subclasses name the tabs in addTabs and
 * return the one to show first; a title tap or a swipe changes the tab.
 */
public abstract class IndicatorFragmentActivity extends BaseFragmentActiviy implements
		ViewPager.OnPageChangeListener {

	protected ViewPager pager;
	protected List<TabInfo> tabs = new ArrayList<TabInfo>();
	private LinearLayout indicator;

	/** Adds the tabs in order; returns the index of the tab shown first. */
	protected abstract int addTabs(List<TabInfo> tabs);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_forum);
		// addTabs runs before the titles are built, so the list must be complete when it returns.
		// The index it returns must lie within tabs.
		int current = addTabs(tabs);
		indicator = (LinearLayout) findViewById(R.id.pagerindicator);
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = new TextView(this);
			title.setText(tabs.get(i).name);
			title.setGravity(Gravity.CENTER);
			// The listener needs a final copy of i.
			final int index = i;
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 makes the titles share the bar's width equally.
			indicator.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// pager is assigned after the title listeners are made. They read it only on a click.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Each call for a position returns the same instance, cached in TabInfo.
				return tabs.get(position).createFragment();
			}

			@Override
			public int getCount() {
				return tabs.size();
			}
		});
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(current);
		// Colours the titles for the first tab directly. setCurrentItem does not report a page
		// that is already current, such as index 0 at start.
		onPageSelected(current);
	}

	/** The current tab's title is white on the bar, the others grey. */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++)
			((TextView) indicator.getChildAt(i)).setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One tab: its id, title and fragment class (made when first shown). */
	public static class TabInfo {
		final int id;
		final String name;
		final Class<?> fragmentClass;
		private Fragment fragment;

		public TabInfo(int id, String name, Class<?> fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		/**
		 * Each tab makes one instance and returns it again later. The class needs an accessible
		 * no-argument constructor, else this throws RuntimeException.
		 */
		Fragment createFragment() {
			try {
				if (fragment == null)
					fragment = (Fragment) fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return fragment;
		}
	}
}
