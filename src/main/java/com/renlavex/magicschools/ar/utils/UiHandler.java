/*
 * Runs on the thread whose Looper it was created on. Messages are dropped once the activity is
 * finishing or while loadingView is unset, and any what other than 0 or 1 is ignored.
 */
package com.renlavex.magicschools.ar.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Shows (message 1) or hides (message 0) the AR screen's loading view. */
public class UiHandler extends Handler {
	public View loadingView;
	private final Activity activity;

	public UiHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing() || loadingView == null)
			return;
		if (msg.what == 1)
			loadingView.setVisibility(View.VISIBLE);
		else if (msg.what == 0)
			loadingView.setVisibility(View.GONE);
	}
}
