package com.renlavex.magicschools.fragment;

/**
 * Posts message 1 to the holder's handler, which does the reload work on the handler's thread.
 */
class ReloadTask implements Runnable {
	final CommunityHolder holder;

	ReloadTask(CommunityHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.handler.sendMessage(holder.handler.obtainMessage(1));
	}
}
