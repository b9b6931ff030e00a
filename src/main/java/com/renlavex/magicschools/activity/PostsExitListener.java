/*
 * Confirm button of a leave dialog on the posts screen. It closes the dialog first, then finishes
 * the activity.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

class PostsExitListener implements DialogInterface.OnClickListener {
    final PostsActivity activity;

    PostsExitListener(PostsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
