/*
 * Background job that fetches one page of up to 20 comments for activity.tid and sends the list to
 * the activity handler. Without an adapter it loads from the start; with one it continues after
 * the rows already shown.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.adapter.CommentAdapter;
import com.renlavex.magicschools.base.base.Comment;

import java.util.List;

class BBSDetailCommentTask implements Runnable {

	final BBSDetailActivity activity;
	
	private final CommentAdapter adapter;
	private final boolean selectFirst;

	BBSDetailCommentTask(BBSDetailActivity activity, CommentAdapter adapter,
			boolean selectFirst) {
		this.activity = activity;
		this.adapter = adapter;
		this.selectFirst = selectFirst;
	}

	@Override
	public void run() {
		List<Comment> commentList;
		if (adapter == null) {
			commentList = Comment.getcomments(activity.context, activity.tid, "0", 20, 0, 1);
			// On a first load with selectFirst set, the list goes out as message 3 instead of 0,
			// and nothing else is sent.
			if (selectFirst) {
				activity.handler.sendMessage(activity.handler
						.obtainMessage(3, commentList));
				return;
			}
		} else {
			// The adapter's row count fills the start argument that the first load sets to "0", so
			// with 40 rows shown the next request passes 40.
			int startCount = adapter.getCount();
			commentList = Comment.getcomments(activity.context, activity.tid,
					startCount, 20, 0, 1);
		}
	
		activity.handler.sendMessage(activity.handler.obtainMessage(0, commentList));
	}

}
