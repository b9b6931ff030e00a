/*
 * Background job that waits two seconds, then sends message 0 so the handler hides the loading
 * indicator.
 */
package com.renlavex.magicschools.activity;

class WebViewDelayTask implements Runnable {

	final WebViewActivity activity;

	WebViewDelayTask(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
			activity.handler.sendMessage(activity.handler.obtainMessage(0));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
