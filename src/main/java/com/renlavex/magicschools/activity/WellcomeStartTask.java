/*
 * Splash step that waits one second, opens Main2Activity and finishes the welcome screen; any
 * exception, including interruption, is swallowed.
 */
package com.renlavex.magicschools.activity;

import android.content.Intent;

class WellcomeStartTask implements Runnable {
	final WellcomeActivity activity;

	WellcomeStartTask(WellcomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(1000);
			activity.startActivity(new Intent().setClass(activity, Main2Activity.class));
			activity.finish();
		} catch (Exception e) {
		}
	}
}
