/*
 * Click listener that closes the topic screen by finishing its activity.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class TopicBackListener implements View.OnClickListener {

	final TopicActivity activity;
	
	TopicBackListener(TopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
