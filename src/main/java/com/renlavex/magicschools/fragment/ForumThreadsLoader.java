package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.Threads;

import java.util.List;

/**
 * CommunityFragment's BBSListLoadThreadsTask: the first page (and the number of pinned threads)
 * while there is no adapter, else the next 20 after the rows shown; sent as message 0.
 */
class ForumThreadsLoader implements Runnable {
	final CommunityFragment fragment;

	ForumThreadsLoader(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List<Threads> page;
		if (fragment.adapter == null) {
			// This asks for 20 threads from offset "0"; the other arguments are passed as they
			// stand.
			page = Threads.getForumOrdinaryList(fragment.context, fragment.boardId, "0", 20, 1, "0");
			List<Threads> topList = Threads.getTopThreads(fragment.context, fragment.boardId);
			if (topList != null && topList.size() > 0) {
				// An empty or null pinned list leaves topThreadCount as it was.
				fragment.topThreadCount = topList.size();
			}
		} else {
			// The offset skips the pinned rows. With 23 rows shown and 3 pinned, it asks from 20.
			page = Threads.getForumOrdinaryList(fragment.context, fragment.boardId,
					fragment.adapter.getCount() - fragment.topThreadCount + "", 20, 1, "0");
		}
		// This runs on the caller's thread, and the handler takes the page on its own thread.
		fragment.handler.sendMessage(fragment.handler.obtainMessage(0, page));
	}
}
