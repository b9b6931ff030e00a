/*
 * Each resume loads the user's first 20 threads on a worker thread and posts them to the handler.
 * The handler refills the same list that the adapter from onCreateView wraps. A tap starts the
 * mark-read call on its own thread and opens the detail screen at once.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.ThemeAdapter;
import com.renlavex.magicschools.base.base.Theme;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.common.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "My threads" tab: the user's threads, "new" on those with unread replies. A tap marks the
 * replies read and opens the thread; the list is loaded again whenever the tab comes back.
 */
public class ThemeListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Context context;
	/**
	 * This list is final and shared with the adapter, so it is cleared and refilled in place,
	 * never replaced.
	 */
	private final List<Theme> themes = new ArrayList<Theme>();
	private ThemeAdapter adapter;

	/**
	 * Every message is handled the same way, whatever its what. A null obj, such as a failed
	 * fetch, leaves the list empty.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			themes.clear();
			if (msg.obj != null)
				themes.addAll((List<Theme>) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the worker threads and the adapter. onAttach runs before onCreateView, so the
		// adapter gets the activity as its context.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.list_forum, container, false);
		ListView listView = (ListView) root.findViewById(R.id.list_forum);
		adapter = new ThemeAdapter(context, themes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume, so coming back from a thread's detail screen shows its
		// current unread state. The call asks for 20 threads from offset 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, Threads.getUserThreads(context, new User(context).getUid(), 0, 20))
						.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tid is read here on the main thread, before a later message can refill themes under
		// the worker.
		final String tid = themes.get(position).getTid();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Threads.getReadComments(context, tid);
			}
		}).start();
		// The detail screen opens without waiting for the mark-read call to finish.
		IntentHelper.startBbsDetail(context, tid);
	}
}
