/*
 * Caches one ranking row's four TextViews in its tag for reuse.
 */
package com.renlavex.magicschools.adapter;

import android.widget.TextView;

class RankHolder {
	TextView rank;
	TextView name;
	TextView score;
	TextView extra;
}
