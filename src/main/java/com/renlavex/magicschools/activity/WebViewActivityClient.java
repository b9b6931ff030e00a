/*
 * Web view client that holds the web activity and keeps every default WebViewClient behavior.
 */
package com.renlavex.magicschools.activity;

import android.webkit.WebViewClient;

public class WebViewActivityClient extends WebViewClient{

	final WebViewActivity activity;
	public WebViewActivityClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
}
