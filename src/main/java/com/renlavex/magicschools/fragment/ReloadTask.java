package com.renlavex.magicschools.fragment;

/**
 * Posts message 1 to the fragment's handler, which does the reload work on the handler's thread.
 */
class ReloadTask implements Runnable {
	final UserCommentsFragment fragment;

	ReloadTask(UserCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendMessage(fragment.handler.obtainMessage(1));
	}
}
