/*
 * Inserts the tapped emoji code into the content editor at the saved cursor, or appends it, then
 * refreshes the emoji display and restores the cursor.
 */
package com.renlavex.magicschools.activity;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.magicschools.base.util.Constant;

class PostsEmotionClickListener implements AdapterView.OnItemClickListener {

	final PostsActivity activity;
	
	PostsEmotionClickListener(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Editable edit = activity.contentEdit.getEditableText();

		// A negative position, or one at or past the end, falls through to append, and the cursor
		// is then not moved.
		if (activity.cursorPosition >= 0 && activity.cursorPosition < edit.length()) {
			edit.insert(activity.cursorPosition, Constant.emotion[position]);
			activity.cursorPosition += Constant.emotion[position].length();
		} else {
			edit.append(Constant.emotion[position]);
		}

		activity.refreshEmojiText();

		// With cursor 5 and a 6-character code, the cursor becomes 11; it is applied only while it
		// is still within the text.
		if (activity.cursorPosition > 0 && activity.cursorPosition <= edit.length()) {
			activity.contentEdit.setSelection(activity.cursorPosition);
		}
	}

}
