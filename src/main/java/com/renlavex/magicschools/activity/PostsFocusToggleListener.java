/*
 * Focus listener that allows emoji while its view has focus and disables them when focus leaves.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

class PostsFocusToggleListener implements View.OnFocusChangeListener {

	final PostsActivity activity;

	PostsFocusToggleListener(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			activity.emojiDisabled = false;
		} else {
			activity.emojiDisabled = true;
		}
	}

}
