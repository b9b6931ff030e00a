/*
 * Shows a forum thread list for boardId "65" with pull-to-refresh, scroll listening and a footer
 * row that is detached once showNoMore runs. Loading runs on plain threads through helper
 * runnables and listeners that receive this fragment and share its package-level fields, such as
 * threads, pageIndex and the noMoreData, loading and refreshing flags. A first load is requested
 * in onCreate, before any view exists. onActivityResult reloads the list for request 101, and for
 * request 102 writes the returned reply count into the thread at pendingPosition.
 */
package com.renlavex.magicschools.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.ThreadsAdapter;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.custom.RefreshableView;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment {
	Context context;
	RefreshableView refreshView;
	TextView sendButton;
	ListView threadList;
	List<Threads> threads;
	ThreadsAdapter adapter;
	View footerView;
	String boardId = "65";
	int pageIndex;
	boolean noMoreData = false;
	boolean loading = false;
	boolean refreshing = false;
	int topThreadCount;
	private View rootView;
	private TextView titleView;
	private ImageView hiddenIcon;
	/**
	 * A value of -1 means no thread is marked, and request 102 then changes nothing.
	 */
	int pendingPosition = -1;

	private void bindItemClick() {
		threadList.setOnItemClickListener(new ForumItemClickListener(this));
	}

	private void bindRefresh() {
		refreshView.setOnRefreshListener(new ForumRefreshListener(this), 0);
	}

	final void loadThreads() {
		new Thread(new ForumReloadTask(this)).start();
	}

	private void bindScroll() {
		threadList.setOnScrollListener(new ForumScrollListener(this));
	}

	/**
	 * Without a connection nothing starts and no flag is set, so the call can simply be repeated
	 * later.
	 */
	final void loadMore() {
		if (new MyToast().hasInternetConnection(context)) {
			new Thread(new ForumThreadsLoader(this)).start();
		}
	}

	/**
	 * Marks the end of data and detaches the footer. The toast appears only when some threads are
	 * already listed, so an empty list ends silently.
	 */
	final void showNoMore() {
		noMoreData = true;
		footerView.setVisibility(View.GONE);
		threadList.removeFooterView(footerView);
		if(threads != null && threads.size() > 0){
			new MyToast().showTextToast(context, "数据已经取完了哦");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			System.out.println("----------------- onActivityResult -------------101---------");
			loadThreads();
			break;
		case 102:
			// A non-null result intent must carry an extras bundle holding "replicesNum".
			if (data != null) {
				String replicesNum = data.getExtras().getString("replicesNum");
				if (pendingPosition != -1) {
					// Copies every thread, swapping in the updated one at pendingPosition, then
					// refills the same threads object in place rather than replacing the
					// reference.
					List<Threads> currentList = new ArrayList<Threads>();
					for (int i = 0; i < threads.size(); i++) {
						if (i != pendingPosition)
							currentList.add(threads.get(i));
						else {
							Threads thread = threads.get(i);
							thread.setReplies(replicesNum);
							currentList.add(thread);
						}
					}
					threads.clear();
					threads.addAll(currentList);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		threads = new ArrayList<Threads>();
		// This runs before onCreateView, so footerView and threadList are still null when this
		// first load is started.
		loadMore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_bbs, container, false);
		titleView = (TextView)rootView.findViewById(R.id.title_text);
		hiddenIcon = (ImageView)rootView.findViewById(R.id.title_left_image);
		sendButton = (TextView)rootView.findViewById(R.id.right_text);
		sendButton.setBackgroundResource(R.drawable.selector_send_base);
		sendButton.setOnClickListener(clickListener);
		titleView.setText("社区");
		hiddenIcon.setVisibility(View.GONE);

		threadList = (ListView) rootView.findViewById(R.id.threads);
		refreshView = (RefreshableView) rootView.findViewById(R.id.refresh_view);
		// No adapter is set in this method; before platform 4.4, a footer must be added before
		// setAdapter is called.
		footerView = View.inflate(context, R.layout.item_footer, null);
		footerView.setPadding(0, 0, 0, 0);
		threadList.addFooterView(footerView);
		bindItemClick();
		bindRefresh();
		bindScroll();
		return rootView;
	}

	private View.OnClickListener clickListener = new PostsEntryClickListener(this);

	/**
	 * The handler is created when the fragment is constructed, so it exists before any loader
	 * started in onCreate posts to it.
	 */
	Handler handler = new ForumHandler(this);
}
