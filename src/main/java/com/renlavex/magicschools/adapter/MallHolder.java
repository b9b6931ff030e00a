/*
 * Caches one shop row's views in its tag for reuse by MallAdapter.
 */
package com.renlavex.magicschools.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MallHolder {
	RelativeLayout layout;
	TextView name;
	TextView price;
	TextView description;
	ImageView picture;
}
