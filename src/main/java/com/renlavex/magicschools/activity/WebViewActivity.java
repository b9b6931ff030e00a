/*
 * Shows a web page from the "url" extra in a WebView with JavaScript enabled, no caching and a
 * wide-viewport overview layout. Page scripts can call the object registered as "appBrowse",
 * downloads go to WebViewDownloadListener, and page and progress events go to the client classes.
 * showLoading and hideLoading manage one progress dialog, and hideLoadingLater runs
 * WebViewDelayTask on a new thread. The screen stays portrait, Back finishes the activity, and
 * onDestroy detaches and destroys the WebView.
 */
package com.renlavex.magicschools.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.renlavex.magicschools.R;

/**
 * 加载Html网页
 */
public class WebViewActivity extends TopicActivity implements View.OnClickListener {

    private String url;

    private WebView webView;

    private String title;

    private ProgressDialog progressDialog = null;

    private RelativeLayout rootLayout;

    int progressCount = 0;

    Handler handler = new WebViewHandler(this);

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setDownloadListener(new WebViewDownloadListener(this));

        // The interface is added before loadUrl, so scripts on the first page can already reach
        // "appBrowse".
        webView.addJavascriptInterface(new WebViewActivityWrapper(this), "appBrowse");

        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));

        // Loading comes last, after the clients and listeners are set, so they receive the first
        // page's events.
        webView.loadUrl(url);
    }

    private void initViews() {
        initTopBar();
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        webView = (WebView) findViewById(R.id.webView);
    }

    final void hideLoadingLater() {
        new Thread(new WebViewDelayTask(this)).start();
    }


    private void getIntentValue() {
        // The extras Bundle is read without a check, so the starting intent must carry extras.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        // Example: a 20-character title keeps its first 15 characters plus "...", 18 in all;
        // titles of 15 or fewer characters are unchanged.
        if (title != null && title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
    }

    public void showLoading() {
        // The dialog is created once and shown again on later calls, and the user can cancel it.
        // Once hideLoading clears it, the next call builds a new one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "正在加载中...");
            progressDialog.setCancelable(true);
        } else {
            progressDialog.show();
        }

    }

    public void hideLoading() {
        try {
            // Does nothing when no dialog exists, and any exception from dismiss is ignored.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 固定竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getIntentValue();
        initViews();
        initWebView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, as Android expects for a WebView
        // being destroyed.
        rootLayout.removeView(webView);
        webView.setFocusable(true);
        webView.removeAllViews();
        webView.clearHistory();
        webView.destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen rather than stepping back through page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
