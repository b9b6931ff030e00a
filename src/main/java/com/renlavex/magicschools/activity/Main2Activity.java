/*
 * Hosts three fragments (home, community and user center) in a ViewPager with three image tabs.
 * Tab clicks and page swipes are routed through TabClickListener and TabPageChangeListener, both
 * of which receive this activity. updateTabs swaps icons so that only the selected tab shows its
 * highlighted drawable. setupPager must run before setupTabClicks, because it looks up the tab
 * views that the click listeners are attached to.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.fragment.CommunityFragment;
import com.renlavex.magicschools.fragment.HomeFragment;
import com.renlavex.magicschools.fragment.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用装载界面
 */
public class Main2Activity extends FragmentActivity {
	/** 三个页面 */
	ViewPager viewPager;
	/** 首页 按钮 */
	private ImageView tabFirst;
	/** 社区 按钮 */
	private ImageView tabSecond;
	/** 我 按钮 */
	private ImageView tabThird;
	/**
	 * currentPage starts at 0, matching setCurrentItem(0) in setupPager.
	 */
	int currentPage = 0, pendingPage;
	private List<Fragment> fragments;

	private void initPage() {

		setupPager();
		setupTabClicks();
	}

	final void updateTabs(int index) {
		// Indexes 0 to 2 follow the fragment order in setupPager; any other index leaves the icons
		// unchanged.
		if (index == 0)// 点击“主页”
			setTabIcons(R.drawable.home_btn_ed, R.drawable.home_btn_2_u,
					R.drawable.home_btn_my_u);
		else if (index == 1)// 点击“论坛”（社区）
			setTabIcons(R.drawable.home_btn_u, R.drawable.home_btn_2_ed,
					R.drawable.home_btn_my_u);
		else if (index == 2)// 点击“我”
			setTabIcons(R.drawable.home_btn_u, R.drawable.home_btn_2_u,
					R.drawable.home_btn_my_ed);
	}

	/** 设置图标 */
	private void setTabIcons(int firstDrawable, int secondDrawable,
			int thirdDrawable) {
		tabFirst.setImageResource(firstDrawable);
		tabSecond.setImageResource(secondDrawable);
		tabThird.setImageResource(thirdDrawable);
	}

	/** 设置分页 */
	private void setupPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tabFirst = (ImageView) findViewById(R.id.home_btn_u);
		tabSecond = (ImageView) findViewById(R.id.home_btn_2_u);
		tabThird = (ImageView) findViewById(R.id.home_btn_my_u);

		fragments = new ArrayList<Fragment>();
		fragments.add(new HomeFragment());
		fragments.add(new CommunityFragment());
		fragments.add(new UserCenterFragment());

		// The order of the fragments list sets the page indexes that updateTabs and the tab
		// listeners use.
		viewPager
				.setAdapter(new MainFragmentAdapter(this,
						getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	/** 设置分页点击事件电机能 */
	private void setupTabClicks() {
		tabFirst.setOnClickListener(new TabClickListener(this, 0));
		tabSecond.setOnClickListener(new TabClickListener(this, 1));
		tabThird.setOnClickListener(new TabClickListener(this, 2));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		initPage();
	}
}
