/*
 * Tap listener for a picture page; it finishes the viewer activity reached through the adapter.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class ShowBigPicCloseListener implements View.OnClickListener {

	final ShowBigPicAdapter adapter;

	ShowBigPicCloseListener(ShowBigPicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.finish();
	}

}
