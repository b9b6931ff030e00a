/*
 * Applies each loader result to CommunityFragment's list state, reading and writing its fields
 * directly: threads, adapter, refreshing, noMoreData, topThreadCount and the footer. A reload
 * (message 1) nulls the adapter, so the loadMore it starts fetches a first page; each page that
 * comes back (message 0) first ends any pull-to-refresh and is then appended.
 */
package com.renlavex.magicschools.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.magicschools.adapter.ThreadsAdapter;
import com.renlavex.magicschools.base.base.Threads;

import java.util.ArrayList;
import java.util.List;

/**
 * CommunityFragment's BBSListHandler: message 0 appends a fetched page of threads; message 1
 * resets the list and loads it again.
 */
class ForumHandler extends Handler {

	final CommunityFragment fragment;

	ForumHandler(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List<Threads> threads = (List<Threads>) msg.obj;
			// This runs before the empty check, so a pull that brings back nothing still closes
			// the refresh header.
			if (fragment.refreshing) {
				fragment.refreshing = false;
				fragment.refreshView.finishRefreshing();
			}
			if (threads == null || threads.size() <= 0) {
				fragment.showNoMore();
				return;
			}
			fragment.threads.addAll(threads);
			// A null adapter means the first page after a reset. case 1 puts a new list in
			// fragment.threads, so the adapter must be rebuilt over that list; later pages only
			// need a notify.
			if (fragment.adapter == null) {
				fragment.adapter = new ThreadsAdapter(fragment.context, fragment.threads);
				fragment.threadList.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.notifyDataSetChanged();
			}
			// The total of non-pinned threads comes on every thread; pinned ones are not counted.
			int count = Integer.valueOf(fragment.threads.get(0).getCount());
			// With 3 pinned threads and a count of 45, a list of 48 rows holds 45 non-pinned
			// threads, so paging stops.
			if ((fragment.threads.size() - fragment.topThreadCount) >= count) {
				fragment.showNoMore();
			}
			break;
		case 1:
			fragment.refreshing = true;
			fragment.noMoreData = false;
			// Clearing the adapter makes the next load a first page that also fetches the pinned
			// count. The new list is shown only when case 0 builds an adapter over it.
			fragment.adapter = null;
			fragment.threads = new ArrayList<Threads>();
			// A GONE footer is shown and attached again, so paging can go on after a reset.
			if (fragment.footerView.getVisibility() == View.GONE) {
				fragment.footerView.setVisibility(View.VISIBLE);
				fragment.threadList.addFooterView(fragment.footerView);
				fragment.footerView.setPadding(0, 0, 0, 0);
			}
			fragment.loadMore();
			break;
		}
	}
}
