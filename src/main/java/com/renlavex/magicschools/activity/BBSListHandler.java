/*
 * Applies thread-list load results on the list screen's handler. Message 0 appends a fetched page,
 * creates or refreshes the adapter, and marks loading complete once all threads are in. Message 1
 * resets the list state and starts a fresh load.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.magicschools.adapter.ThreadsAdapter;
import com.renlavex.magicschools.base.base.Threads;

import java.util.ArrayList;
import java.util.List;

class BBSListHandler extends Handler {

	final BBSListActivity activity;
	
	BBSListHandler(BBSListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			List<Threads> threads = (List<Threads>) msg.obj;
			// Any pending pull-to-refresh is closed before the data is checked, so it ends even
			// when the page is empty.
			if (activity.refreshing) {
				activity.refreshing = false;
				activity.refreshView.finishRefreshing();
			}

			// A null or empty page means there is nothing more to fetch.
			if (threads == null || threads.size() <= 0) {
				activity.onLoadComplete();
				return;
			}
			activity.threads.addAll(threads);
			// The adapter is null after a message 1 reset, so the first page after a reset builds
			// a new one.
			if (activity.threadsAdapter == null) {
				activity.threadsAdapter = new ThreadsAdapter(activity.context, activity.threads);
				activity.listView.setAdapter(activity.threadsAdapter);
			} else {
				activity.threadsAdapter.notifyDataSetChanged();
			}

			// The total comes from the first thread's count string, and Integer.valueOf throws on
			// a non-number. With 3 top threads, 23 loaded and a count of 20, 23 - 3 >= 20, so
			// loading stops.
			int count = Integer.valueOf(activity.threads.get(0).getCount());
			if ((activity.threads.size() - activity.topThreadCount) >= count) {
				activity.onLoadComplete();
			}

			break;
		case 1:
			activity.refreshing = true;
			activity.loadFinished = false;
			activity.threadsAdapter = null;
			activity.threads = new ArrayList<Threads>();
			// The footer is added back only if it was hidden, so it is never added twice.
			if (activity.footerView.getVisibility() == View.GONE) {
				activity.footerView.setVisibility(View.VISIBLE);
				activity.listView.addFooterView(activity.footerView);
				activity.footerView.setPadding(0, 0, 0, 0);
			}
			activity.loadThreads();
			break;
		default:
			break;
		}
	}

}
