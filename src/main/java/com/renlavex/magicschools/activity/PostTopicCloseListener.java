/*
 * Click listener that finishes the post-topic activity, doing the same as the back listener.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class PostTopicCloseListener implements View.OnClickListener {

	final PostTopicActivity activity;
	
	PostTopicCloseListener(PostTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
