package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.Threads;

class TopListLoader implements Runnable {
	final HomeFragment fragment;

	TopListLoader(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Loads the list on the worker thread and hands it with message 1 to the handler, which
		// keeps it and builds the adapter on the main thread.
		fragment.handler.sendMessage(fragment.handler.obtainMessage(1,
				Threads.getTopList(fragment.context, fragment.boardId, "0", 20, 1, "0")));
	}
}
