/*
 * Pages of the user's comments go into one list that a single adapter wraps. loadMore starts
 * CommentsLoader on a new thread, and its result comes back as message 0. A pull runs ReloadTask,
 * which leads to message 1. Message 1 empties the list and starts the first page again. The footer
 * row is attached while more pages may follow and removed once the total is reached.
 */
package com.renlavex.magicschools.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.UserCommentsAdapter;
import com.renlavex.magicschools.base.base.UserComments;
import com.renlavex.magicschools.base.custom.RefreshFinishListener;
import com.renlavex.magicschools.base.custom.RefreshableView;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * "My comments" tab: the user's comments in the community board, a page more when scrolled to the
 * end (CommentsLoader, ScrollListener), all again when pulled down (ReloadTask).
 */
public class UserCommentsFragment extends Fragment {

	Context context;
	List<UserComments> comments = new ArrayList<UserComments>();
	/**
	 * Set once the list holds the whole total or a page fails; a reload and each new view reset
	 * it.
	 */
	boolean noMoreData = false;
	/**
	 * True from a pull until the next page arrives, so that page closes the refresh header.
	 */
	private boolean refreshing = false;
	private ListView listView;
	private RefreshableView refreshView;
	private View footerView;
	private UserCommentsAdapter adapter;

	/** Message 0 appends a page (List<UserComments>, null when it failed); 1 empties the list and loads it again. */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshing = true;
				noMoreData = false;
				// The list is emptied before the first page is fetched again, so no old rows mix
				// with the new ones.
				comments.clear();
				adapter.notifyDataSetChanged();
				// The footer goes back only if an earlier end-of-data removed it; adding it twice
				// would show two footer rows.
				if (listView.getFooterViewsCount() == 0)
					listView.addFooterView(footerView);
				loadMore();
				return;
			}
			if (refreshing) {
				refreshing = false;
				refreshView.finishRefreshing();
			}
			List<UserComments> page = (List<UserComments>) msg.obj;
			if (page != null)
				comments.addAll(page);
			adapter.notifyDataSetChanged();
			// With a total of 45, two pages of 20 give 40, which is below 45, so paging goes on. A
			// third page of 5 makes 45 and stops it. A null or empty page also stops paging.
			if (page == null || page.isEmpty() || comments.size() >= page.get(0).getCount()) {
				noMoreData = true;
				listView.removeFooterView(footerView);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		refreshView = (RefreshableView) inflater.inflate(R.layout.refresh_list_forum, container, false);
		listView = (ListView) refreshView.findViewById(R.id.list_forum);
		footerView = View.inflate(context, R.layout.load_more, null);
		listView.addFooterView(footerView);
		adapter = new UserCommentsAdapter(context, comments);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener(this));
		// A pull hands the reload to ReloadTask on a new thread instead of touching the list from
		// the refresh callback.
		refreshView.setOnRefreshListener(new RefreshFinishListener() {
			@Override
			public void onRefreshFinished() {
				new Thread(new ReloadTask(UserCommentsFragment.this)).start();
			}
		}, 2);
		// The fragment and its list can outlive the view. A new view therefore starts over from
		// the first page with an empty list.
		comments.clear();
		noMoreData = false;
		loadMore();
		return refreshView;
	}

	/** The next page, when there is a network. */
	final void loadMore() {
		// With no connection, no thread is started and no message comes, so the list stays as it
		// is.
		if (new MyToast().hasInternetConnection(context))
			new Thread(new CommentsLoader(this)).start();
	}
}
