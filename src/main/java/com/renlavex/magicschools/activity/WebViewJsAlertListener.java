/*
 * OK-button listener for page alerts; it confirms the pending JsResult so the page's script
 * continues after the dialog.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class WebViewJsAlertListener implements DialogInterface.OnClickListener {

	final WebViewChromeClient chromeClient;
	private final JsResult result;

	WebViewJsAlertListener(WebViewChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
