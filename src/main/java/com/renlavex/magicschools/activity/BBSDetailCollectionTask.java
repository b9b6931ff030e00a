/*
 * Background job that reloads the favorite thread ids into activity.favoriteTids, then sends an
 * empty message 2 so the handler can read them on its own thread.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Comment;

class BBSDetailCollectionTask implements Runnable {

	final BBSDetailActivity activity;
	
	BBSDetailCollectionTask(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.favoriteTids = Comment.getCollectionTid(activity.context, 1);
		activity.handler.sendMessage(activity.handler.obtainMessage(2));
	}

}
