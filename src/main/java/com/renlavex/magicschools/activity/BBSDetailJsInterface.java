/*
 * Object exposed to the detail page's JavaScript; its play method opens VideoPlayActivity with the
 * given string as the "path" extra.
 */
package com.renlavex.magicschools.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public class BBSDetailJsInterface {

	final BBSDetailActivity activity;
	
	public BBSDetailJsInterface(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void play(String model) {
		Intent intent = new Intent();
		intent.putExtra("path", model);
		intent.setClass(activity.context, VideoPlayActivity.class);
		activity.startActivity(intent);
	}

}
