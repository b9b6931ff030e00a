/*
 * Click listener that closes the post-topic screen by finishing its activity.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class PostTopicBackListener implements View.OnClickListener {

	final PostTopicActivity activity;
	
	PostTopicBackListener(PostTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
