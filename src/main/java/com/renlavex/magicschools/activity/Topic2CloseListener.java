package com.renlavex.magicschools.activity;

import android.view.View;

/**
 * Close button; it just closes the activity.
 */
class Topic2CloseListener implements View.OnClickListener {

	final Topic2Activity activity;
	
	Topic2CloseListener(Topic2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
