package com.renlavex.magicschools.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.magicschools.activity.BBSDetailActivity;

/**
 * Opens the tapped thread (request 102); the position is kept for the reply count that comes back.
 */
class ForumItemClickListener implements AdapterView.OnItemClickListener {
	final CommunityFragment fragment;

	ForumItemClickListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= fragment.threads.size())
			return; // the footer
		// This is read when request 102 returns, to update that row's reply count. A later tap
		// replaces it.
		fragment.pendingPosition = position;
		fragment.startActivityForResult(new Intent(fragment.context, BBSDetailActivity.class)
				.putExtra("tid", fragment.threads.get(position).getTid()), 102);
	}
}
