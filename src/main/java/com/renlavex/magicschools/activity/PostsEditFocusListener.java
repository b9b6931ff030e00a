package com.renlavex.magicschools.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renlavex.magicschools.R;

/**
 * Focus handler for the title editor. While it has focus, emoji is flagged disabled and the grid
 * is hidden.
 */
class PostsEditFocusListener implements View.OnFocusChangeListener {

	final PostsActivity activity;
	
	PostsEditFocusListener(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus the emoji grid is closed, so the grid and the keyboard never show together.
		if (hasFocus) {
			activity.emojiDisabled = true;
			activity.emojiButton.setImageResource(R.drawable.emoji_show);
			activity.emojiGrid.setVisibility(View.GONE);
			// 弹出键盘
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.contentEdit, InputMethodManager.SHOW_FORCED);
		} else {
			// Leaving the editor clears the flag again.
			activity.emojiDisabled = false;
		}
	}

}
