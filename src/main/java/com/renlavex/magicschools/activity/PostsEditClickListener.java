/*
 * When the content editor is tapped, this makes it editable and focused, hides the emoji grid,
 * shows the keyboard, and records the cursor for later emoji inserts.
 */
package com.renlavex.magicschools.activity;

import android.view.View;

import com.renlavex.magicschools.R;

class PostsEditClickListener implements View.OnClickListener {

	final PostsActivity activity;

	PostsEditClickListener(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.setFocusableInTouchMode(true);
		v.setEnabled(true);
		v.requestFocus();
		v.setFocusable(true);
		// 隐藏表情选择框
		activity.emojiButton.setImageResource(R.drawable.emoji_show);
		activity.emojiGrid.setVisibility(View.GONE);
		// 弹出键盘
		activity.showKeyboard();

		activity.emojiShown = false;
		// Emoji taps insert at this saved position.
		activity.cursorPosition = activity.contentEdit.getSelectionStart();
	}

}
