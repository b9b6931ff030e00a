package com.renlavex.magicschools.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one thread row so recycled rows skip findViewById.
 */
class ThreadHolder {
	RelativeLayout layout;
	ImageView icon;
	TextView subject;
	TextView author;
	TextView replies;
}
