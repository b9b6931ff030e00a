package com.renlavex.magicschools.activity;

import android.view.View;

/**
 * Back button; it just closes the activity.
 */
class Topic2BackListener implements View.OnClickListener {

	final Topic2Activity activity;
	
	Topic2BackListener(Topic2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
