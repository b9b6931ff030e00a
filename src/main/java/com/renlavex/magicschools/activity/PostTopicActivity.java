/*
 * Base screen for writing a post. initTopBar looks up the top bar in the current layout and makes
 * a tap on its back icon or its title finish the activity. A subclass must call setContentView
 * with a layout containing post_topic_bar before calling initTopBar, or the lookups fail.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;

public class PostTopicActivity extends  BaseActivity {

	public RelativeLayout topBar;
	public ImageView backButton;
	public TextView titleView;
	public TextView submitView;

	public void initTopBar() {
		topBar = (RelativeLayout) findViewById(R.id.post_topic_bar);
		backButton = (ImageView) topBar.findViewById(R.id.topic_back);
		titleView = (TextView) topBar.findViewById(R.id.topic_title);
		submitView = (TextView) topBar.findViewById(R.id.submit_button);

		/**
		 * 顶部标题的点击事件
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
