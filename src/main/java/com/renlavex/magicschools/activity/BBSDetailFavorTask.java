/*
 * Background job that sends a favor action of the given type for activity.tid and hands the two
 * result strings to the handler as message 1.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.os.Message;

import com.renlavex.magicschools.base.base.Posts;

class BBSDetailFavorTask implements Runnable {

	final BBSDetailActivity activity;
	
	private final String type;

	BBSDetailFavorTask(BBSDetailActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		// res[0] goes under "favor" and res[1] under "like_count", so the result needs at least
		// two entries.
		String res[] = Posts.getThreadFav(activity.context, type, activity.tid);
		Bundle bundle = new Bundle();
		bundle.putString("favor", res[0]);
		bundle.putString("like_count", res[1]);
		Message msg = activity.handler.obtainMessage(1);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}

}
