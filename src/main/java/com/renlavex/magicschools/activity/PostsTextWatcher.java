/*
 * Watches the content editor's text to update the length hint and the saved cursor. It sends
 * message 4 when the cursor sits just before a "_uss_" marker.
 */
package com.renlavex.magicschools.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PostsTextWatcher implements TextWatcher {

	final PostsActivity activity;
	
	PostsTextWatcher(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = s.toString().length();
		activity.updateCountHint(length);
		// When restoreSelection is set, this change only puts the cursor back at lastSelection,
		// and the flag is cleared.
		if (!activity.restoreSelection) {
			if (!activity.emojiShown) {

				activity.cursorPosition = activity.contentEdit
						.getSelectionStart();
				// Needs more than 5 characters after the cursor so that subSequence stays in
				// range; with 20 characters and cursor 14, 15 > 14 passes.
				if (activity.contentEdit.getText().toString().length() - 5 > activity.cursorPosition) {
					// The marker check runs only when the cursor has moved since the last change.
					if (activity.lastSelection != activity.cursorPosition) {
							CharSequence tempoString = s.subSequence(
									activity.cursorPosition,
									activity.cursorPosition + 5);
							if (tempoString.toString().equals("_uss_")) {
								activity.handler
										.sendMessage(activity.handler.obtainMessage(4));
							}
					}
				}
			} else {
				// While the emoji grid is shown, the cursor is advanced by the marker length plus
				// one instead of being read from the editor.
				activity.cursorPosition = activity.cursorPosition
						+ "_uss_".length() + 1;
			}

			activity.lastSelection = activity.cursorPosition;
		} else {
			activity.restoreSelection = false;
			activity.contentEdit.setSelection(activity.lastSelection);
		}

	}

}
