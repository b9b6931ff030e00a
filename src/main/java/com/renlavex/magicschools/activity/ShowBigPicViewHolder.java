/*
 * Holder kept as a page view's tag so that a recycled view's ImageView is reused.
 */
package com.renlavex.magicschools.activity;

import android.widget.ImageView;

class ShowBigPicViewHolder {

	final ShowBigPicAdapter adapter;
	ImageView imageView;
	
	ShowBigPicViewHolder(ShowBigPicAdapter adapter) {
		this.adapter = adapter;
	}

}
