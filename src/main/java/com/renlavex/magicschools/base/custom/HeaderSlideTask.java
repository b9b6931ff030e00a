/*
 * Lowers the refresh header's top margin to hideHeaderHeight in 20-pixel steps every 10 ms,
 * publishing each step to the UI thread. The clamped final value is returned, and onPostExecute
 * applies it and sets status 3.
 */
package com.renlavex.magicschools.base.custom;

import android.os.AsyncTask;

/**
 * 将下拉刷新头向上滚动到隐藏位置的异步任务。
 * 
 */
class HeaderSlideTask extends AsyncTask<Void, Integer, Integer> {
	final RefreshableView refreshView;

	HeaderSlideTask(RefreshableView refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int top = refreshView.headerLayoutParams.topMargin;
		while (true) {
			top -= 20;
			// From 0 with hideHeaderHeight -60, this publishes -20 and -40, then returns -60. A
			// start already at or below the target publishes nothing.
			if (top <= refreshView.hideHeaderHeight) {
				top = refreshView.hideHeaderHeight;
				break;
			}
			publishProgress(top);
			refreshView.sleep(10);
		}
		return top;
	}

	@Override
	protected void onProgressUpdate(Integer... top) {
		setHeaderMargin(top);
	}

	@Override
	protected void onPostExecute(Integer top) {
		settleHeader(top);
	}

	/**
	 * 设置下拉刷新头的上下边距。
	 * 
	 */
	protected void setHeaderMargin(Integer... top) {
		refreshView.headerLayoutParams.topMargin = top[0];
		refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
	}

	/**
	 * 稳定下拉刷新头的尺寸。
	 * 
	 */
	protected void settleHeader(Integer top) {
		refreshView.headerLayoutParams.topMargin = top;
		refreshView.header.setLayoutParams(refreshView.headerLayoutParams);
		refreshView.currentStatus = 3;
	}

}
