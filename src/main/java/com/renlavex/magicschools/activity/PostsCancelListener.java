/*
 * Cancel button of a posts dialog. It clears the submitting flag, then closes the dialog.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

class PostsCancelListener implements DialogInterface.OnClickListener {
    final PostsActivity activity;

    PostsCancelListener(PostsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitting = false;
        dialog.dismiss();
    }
}
