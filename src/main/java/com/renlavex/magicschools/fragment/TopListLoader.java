package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.Threads;

class TopListLoader implements Runnable {
	final HomeFragment fragment;

	TopListLoader(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Replaces the list on the worker thread, then message 1 tells the handler to build the
		// adapter.
		fragment.threads = Threads.getTopList(fragment.context, fragment.boardId, "0", 20, 1, "0");
		fragment.handler.sendMessage(fragment.handler.obtainMessage(1));
	}
}
