/*
 * Handler for the web screen; message 0 hides the loading indicator and other codes are ignored.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

class WebViewHandler extends Handler {

	final WebViewActivity activity;
	
	WebViewHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.hideLoading();
			break;
		default:
			break;
		}
	}

}
