/*
 * Holds a reference to the web activity and has no behavior of its own.
 */
package com.renlavex.magicschools.activity;

class WebViewActivityWrapper {

	final WebViewActivity activity;

	WebViewActivityWrapper(WebViewActivity activity) {
		this.activity = activity;
	}
}
