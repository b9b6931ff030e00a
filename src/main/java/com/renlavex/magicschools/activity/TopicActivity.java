/*
 * Base screen for topic views. initTopBar finds the top bar in the current layout and keeps its
 * back icon, its title and its view, reply and favorite count fields in public fields for
 * subclasses. It also makes a tap on the back icon or the title finish the activity.
 * setContentView with a layout containing topic_bar must come before initTopBar.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;

public class TopicActivity extends  BaseActivity {
	public RelativeLayout topBar;
	public ImageView backButton;
	public TextView titleView;
	public TextView viewCountView;
	public TextView replyCountView;
	public TextView favoriteCountView;

	public void initTopBar() {
		topBar = (RelativeLayout) findViewById(R.id.topic_bar);
		backButton = (ImageView) topBar.findViewById(R.id.topic_back);
		titleView = (TextView) topBar.findViewById(R.id.topic_title);
		viewCountView = (TextView) topBar.findViewById(R.id.topic_view_count);
		replyCountView = (TextView) topBar.findViewById(R.id.topic_reply_count);
		favoriteCountView = (TextView) topBar
				.findViewById(R.id.topic_favorite_count);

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
