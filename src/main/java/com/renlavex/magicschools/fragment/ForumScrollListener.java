package com.renlavex.magicschools.fragment;

import android.widget.AbsListView;

/**
 * Loads the next page when the list comes to rest on its footer row (index threads.size()).
 */
class ForumScrollListener implements AbsListView.OnScrollListener {
	private int lastVisibleIndex;
	final CommunityFragment fragment;

	ForumScrollListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer sits after the threads, so at the bottom this equals threads.size().
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Unlike CollectFragment, this does not check a loading flag; noMoreData alone stops
		// further loads.
		if (lastVisibleIndex == fragment.threads.size() && scrollState == SCROLL_STATE_IDLE && !fragment.noMoreData) {
			fragment.loadMore();
		}
	}
}
