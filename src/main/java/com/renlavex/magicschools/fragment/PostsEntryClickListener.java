package com.renlavex.magicschools.fragment;

import android.content.Intent;
import android.view.View;

import com.renlavex.magicschools.activity.PostsActivity;

/**
 * The community tab's send button: a new thread in the board (request 101 reloads the list).
 */
class PostsEntryClickListener implements View.OnClickListener {
	final CommunityFragment fragment;

	PostsEntryClickListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The title is empty for a new thread in board boardId. The fragment handles request 101
		// when it returns.
		fragment.startActivityForResult(new Intent(fragment.context, PostsActivity.class)
				.putExtra("fid", fragment.boardId).putExtra("title", ""), 101);
	}
}
