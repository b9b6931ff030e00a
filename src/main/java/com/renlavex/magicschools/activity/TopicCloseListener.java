/*
 * Click listener that finishes the topic activity, the same as the back listener.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class TopicCloseListener implements View.OnClickListener {

	final TopicActivity activity;
	
	TopicCloseListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
