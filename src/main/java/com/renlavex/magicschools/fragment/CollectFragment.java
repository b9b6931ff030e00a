/*
 * Pages are fetched on worker threads and posted back through the handler, which is the only place
 * that changes collections. The adapter keeps a reference to that same list, so
 * notifyDataSetChanged is enough to redraw it. The loading and noMoreData flags stop the scroll
 * listener from asking twice or asking past the end. onAttach has to store the context before
 * onCreateView and onResume use it, and each resume loads the list again from cursor 0.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.CollectionAdapter;
import com.renlavex.magicschools.base.base.MyCollection;
import com.renlavex.magicschools.base.base.Posts;

import java.util.ArrayList;
import java.util.List;

/**
 * "My favourites" tab: the favourite threads of the community board, a page more when scrolled to
 * the end. "编辑" shows a check box on each row; "删除所选" takes the checked ones off the
 * favourites and loads the list again.
 */
public class CollectFragment extends Fragment implements View.OnClickListener {

	private Context context;
	/**
	 * The same instance is handed to every adapter that showList creates, so rows survive an
	 * adapter swap.
	 */
	private final List<MyCollection> collections = new ArrayList<MyCollection>();
	private CollectionAdapter adapter;
	private ListView listView;
	private TextView editButton, removeButton;
	private boolean editing, loading, noMoreData;

	/** Message 0: a page (arg1 = its cursor, 0 replaces the list); 1: favourites removed. */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// After a removal, a fresh adapter drops the old checks and the first page is loaded
			// again.
			if (msg.what == 1) {
				showList();
				load(0);
				return;
			}
			// Cleared before the page is checked, so a failed request (null page) still lets a
			// later scroll try again.
			loading = false;
			List<MyCollection> page = (List<MyCollection>) msg.obj;
			// arg1 is the cursor the request was sent with; cursor 0 means a fresh load that
			// replaces the list.
			if (msg.arg1 == 0)
				collections.clear();
			if (page != null)
				collections.addAll(page);
			// The total comes from the first row's count: with count "25", loading stops once 25
			// rows are held, or on an empty or failed page.
			noMoreData = page == null || page.isEmpty()
					|| collections.size() >= Integer.parseInt(page.get(0).getCount());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.list_forum, container, false);
		// The shared list layout keeps its edit bar hidden; this tab turns it on.
		root.findViewById(R.id.edit_bar_forum).setVisibility(View.VISIBLE);
		editButton = (TextView) root.findViewById(R.id.edit_button_forum);
		removeButton = (TextView) root.findViewById(R.id.remove_button_forum);
		editButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		listView = (ListView) root.findViewById(R.id.list_forum);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for more only when scrolling stops with the last row on screen, using that
				// row's cursor as the next request's cursor.
				if (scrollState == SCROLL_STATE_IDLE && !loading && !noMoreData
						&& view.getLastVisiblePosition() == collections.size() - 1)
					load(Integer.parseInt(collections.get(collections.size() - 1).getCursor()));
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		showList();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		load(0);
	}

	/** A new adapter (no row checked) in the current mode. */
	private void showList() {
		// The edit mode is given to the adapter when it is built, so switching mode needs a new
		// adapter, and any checks are lost.
		adapter = new CollectionAdapter(context, collections, editing);
		listView.setAdapter(adapter);
	}

	private void load(final int cursor) {
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; its result goes back with the request
				// cursor as arg1.
				handler.obtainMessage(0, cursor, 0, new MyCollection().myCollectionData(context, cursor, "65"))
						.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == editButton) {
			editing = !editing;
			editButton.setText(editing ? R.string.done_forum : R.string.edit_forum);
			removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
			showList();
		} else if (v == removeButton) {
			final List<String> tids = new ArrayList<String>();
			// The tids are collected on the main thread before the worker starts, so a page that
			// arrives in the meantime can't shift the positions.
			for (int position : adapter.getSelectedPositions())
				tids.add(collections.get(position).getTid());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each tid is unfavoured in turn and the replies are ignored; message 1
					// reloads the list however the calls went.
					for (String tid : tids)
						Posts.getThreadFav(context, "unfavor", tid);
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
}
