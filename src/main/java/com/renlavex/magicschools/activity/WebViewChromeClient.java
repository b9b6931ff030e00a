package com.renlavex.magicschools.activity;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows JS alerts as native dialogs and tracks load progress.
 */
class WebViewChromeClient extends WebChromeClient {

	final WebViewActivity activity;
	
	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// No dialog is built once the activity is finishing, since showing one then would fail.
		// The result stays open in that case.
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity).setTitle("说明").setMessage(message)
					.setPositiveButton(android.R.string.ok, new WebViewJsAlertListener(this, result))
					.create().show();
		}
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		// The message is shown as a toast and the user is asked nothing, so the page is answered
		// "cancel"; returning true means the web view shows no dialog of its own.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		result.cancel();

		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// progressCount 0 means the first load, which shows the loading indicator once.
		if (activity.progressCount == 0) {
			activity.progressCount++;
			activity.showLoading();
		}
		if (newProgress == 100) {
			activity.progressCount++;
			// The first completion brings the count to 2 and hides the indicator. Later
			// completions go to hideLoadingLater.
			if (activity.progressCount == 2) {
				activity.hideLoading();
			} else {
				activity.hideLoadingLater();
			}
		}
		super.onProgressChanged(view, newProgress);

	}

}
