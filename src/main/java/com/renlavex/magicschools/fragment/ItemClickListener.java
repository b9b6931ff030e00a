/*
 * Opens the forum detail screen for the tapped top-list thread and passes its tid; the click
 * position is used directly as an index into fragment.threads.
 */
package com.renlavex.magicschools.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.magicschools.activity.BBSDetailActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment fragment;

	ItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.startActivity(new Intent(fragment.context, BBSDetailActivity.class).putExtra("tid", fragment.threads.get(position).getTid()));

	}
}
