package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.custom.RefreshFinishListener;

/**
 * A pull on the community list reloads it (called off the main thread).
 */
class ForumRefreshListener implements RefreshFinishListener {
	final CommunityFragment fragment;

	ForumRefreshListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefreshFinished() {
		// This is called directly, not posted to the main thread.
		fragment.loadThreads();
	}
}
