/*
 * Fetches the next page of user comments on a worker thread and posts the list as message 0 to the
 * comments fragment's handler.
 */
package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.UserComments;

import java.util.List;

class CommentsLoader implements Runnable {
	final UserCommentsFragment fragment;

	CommentsLoader(UserCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// An empty list starts paging at cursor 0; otherwise paging continues from the cursor of
		// the last loaded comment.
		int cursor = 0;
		if(fragment.comments.size() != 0){
			UserComments lastComment = fragment.comments.get(fragment.comments.size() - 1);
			cursor = lastComment.getCursor();
		}
		List<UserComments> newComments = new UserComments().getUserComments(fragment.context, cursor, "65");
		fragment.handler.sendMessage(fragment.handler.obtainMessage(0, newComments));
	}
}
