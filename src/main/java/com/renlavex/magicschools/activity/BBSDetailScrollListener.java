/*
 * Loads the next comment page when the comment list comes to rest at its end. onScroll records a
 * position that onScrollStateChanged compares with the comment count.
 */
package com.renlavex.magicschools.activity;

import android.widget.AbsListView;

class BBSDetailScrollListener implements AbsListView.OnScrollListener {

	final BBSDetailActivity activity;
	private int lastVisibleItem;

	BBSDetailScrollListener(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Two less than the end of the visible range; for example, a first row of 10 with 5 rows
		// visible gives 13.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when that value equals activity.comments.size() exactly and scrolling has
		// stopped.
		if (lastVisibleItem == activity.comments.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Nothing more is asked for once all comments are loaded.
            if (!activity.loadFinished) {
            	activity.loadComments(activity.commentAdapter, false);
            }
        }
	}

}
