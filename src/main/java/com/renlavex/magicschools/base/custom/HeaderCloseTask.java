/*
 * Slides the pull-to-refresh header's top margin down to 0 in 20-pixel steps, 10 ms apart. The
 * loop runs off the UI thread, and each step is applied on the UI thread through onProgressUpdate.
 */
package com.renlavex.magicschools.base.custom;

import android.os.AsyncTask;

/**
 * 将下拉刷新头向上滚动到顶部并通知刷新结束的异步任务。
 * 
 */
class HeaderCloseTask extends AsyncTask<Void, Integer, Void> {
	final RefreshableView refreshView;

	HeaderCloseTask(RefreshableView refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int top = refreshView.headerLayoutParams.topMargin;
		while (true) {
			top -= 20;
			// The clamped value is not published here; the publishProgress(0) after the loop
			// applies it. From 50 the steps are 30, 10, then 0.
			if (top <= 0) {
				top = 0;
				break;
			}
			publishProgress(top);
			refreshView.sleep(10);
		}
		refreshView.currentStatus = 2;
		publishProgress(0);
		// Called on the background thread, so the final 0 margin may not be applied yet when the
		// listener runs.
		if (refreshView.finishListener!=null) {
			refreshView.finishListener.onRefreshFinished();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... top) {
		setHeaderMargin(top);
	}

	/**
	 * 设置下拉刷新头的上下边距。
	 * 
	 */
	protected void setHeaderMargin(Integer... top) {
		// updateHeaderView runs before every margin change, including the final 0.
		refreshView.updateHeaderView();
		refreshView.headerLayoutParams.topMargin = top[0];
		refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
	}
}
