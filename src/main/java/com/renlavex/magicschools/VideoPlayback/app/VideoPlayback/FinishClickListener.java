/*
 * Dialog button listener that calls finish on the VideoPlayback held by its owning
 * MessageDialogTask, whichever button was pressed.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final MessageDialogTask owner;

    FinishClickListener(MessageDialogTask task) {
        owner = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.playback.finish();
    }
}
