/*
 * Caches one row's two ImageViews in its tag for reuse.
 */
package com.renlavex.magicschools.adapter;

import android.widget.ImageView;

class LockedItemHolder {
	ImageView background;
	ImageView lockIcon;
}
