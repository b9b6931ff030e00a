package com.renlavex.magicschools.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of comments once the list comes to rest at its end.
 */
class BBSDetailScrollListener implements AbsListView.OnScrollListener {

	final BBSDetailActivity activity;
	private int lastVisibleItem;

	BBSDetailScrollListener(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Two is taken off, e.g. first 10 and visible 5 give 13. This matches a list of 13
		// comments.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (lastVisibleItem == activity.commentList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The loading flag stops a second request while one is already running.
            if (!activity.loading) {
            	activity.getCommentAsynTask(activity.commentsPage, false);
            }
        }
	}

}
