/*
 * Close button of the posts screen. It hides the soft keyboard bound to the content editor's
 * window, then closes the activity.
 */
package com.renlavex.magicschools.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardFinishListener implements View.OnClickListener {
    final PostsActivity activity;

    HideKeyboardFinishListener(PostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A failure while hiding the keyboard is only printed, so finish still runs.
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }
}
