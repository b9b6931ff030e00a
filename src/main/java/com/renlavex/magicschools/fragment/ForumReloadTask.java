/*
 * Posts message 1 and does nothing else, so the reset it starts runs on the handler's looper and
 * not on the thread that runs this task.
 */
package com.renlavex.magicschools.fragment;

/**
 * Posts message 1 (reload) to CommunityFragment's handler.
 */
class ForumReloadTask implements Runnable {
	final CommunityFragment fragment;

	ForumReloadTask(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendMessage(fragment.handler.obtainMessage(1));
	}
}
