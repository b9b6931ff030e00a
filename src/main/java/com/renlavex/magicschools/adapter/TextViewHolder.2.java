package com.renlavex.magicschools.adapter;

import android.widget.TextView;

/**
 * Generic holder of three text views, filled here with subject, date and status.
 */
class TextViewHolder {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
}
