package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.UserComments;

import java.util.List;

/**
 * Fetches the next page of comments, starting after the cursor of the last comment already held.
 */
class CommentsLoader implements Runnable {
	final CommunityHolder holder;

	CommentsLoader(CommunityHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Cursor 0 asks for the first page when nothing is loaded yet.
		int cursor = 0;
		if(holder.comments.size() != 0){
			UserComments uc = holder.comments.get(holder.comments.size() - 1);
			cursor = uc.getCursor();
		}
		List<UserComments> newComments = new UserComments().getUserComments(holder.context, cursor, "65");
		// The result goes back as the message object under what 0; it may be whatever
		// getUserComments returned.
		holder.handler.sendMessage(holder.handler.obtainMessage(0, newComments));
	}
}
