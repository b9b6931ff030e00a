package com.renlavex.magicschools.activity;

import android.widget.AbsListView;

/**
 * 列表滚动监听类<br>
 * 判断当无滚动的时候，是否有滚动到底部，如果有则执行{@link BBSListActivity#loadThreads()}以
 * 加载下20篇帖子的内容
 * 
 */
class BBSListScrollListener implements AbsListView.OnScrollListener {
    private int lastVisibleIndex;
    final BBSListActivity activity;

    BBSListScrollListener(BBSListActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Index of the last row on screen, e.g. first 15 with 6 visible gives 20.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list is idle, no load is running and the last visible index
        // equals threads size, i.e. one past the last thread.
        if (lastVisibleIndex == activity.threads.size()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !activity.loading) {
            activity.loadThreads();
        }
    }
}
