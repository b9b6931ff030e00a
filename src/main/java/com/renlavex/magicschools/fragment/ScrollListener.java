/*
 * Asks the comments fragment for the next page when scrolling stops with the footer row as the
 * last visible item and noMoreData is false.
 */
package com.renlavex.magicschools.fragment;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	private int lastVisibleIndex;
	
	final UserCommentsFragment fragment;
	

	ScrollListener(UserCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the index of the last row on screen for the idle check below; for example, first
		// row 10 with 6 rows visible gives 15.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row sits at index comments.size(), so reaching it triggers the next page
		if(lastVisibleIndex == fragment.comments.size() && scrollState == SCROLL_STATE_IDLE && !fragment.noMoreData){
			fragment.loadMore();
		}
		
	}
}
