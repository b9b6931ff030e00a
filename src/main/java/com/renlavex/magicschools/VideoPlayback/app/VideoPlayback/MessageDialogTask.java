/*
 * Runnable that replaces any dialog VideoPlayback is showing with a non-cancelable error dialog
 * carrying the given message. Its OK button finishes the playback screen through
 * FinishClickListener.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.app.AlertDialog;

import com.renlavex.magicschools.R;

class MessageDialogTask implements Runnable {
    private final String message;
    final VideoPlayback playback;

    MessageDialogTask(VideoPlayback videoPlayback, String text) {
        playback = videoPlayback;
        message = text;
    }

    public void run() {
        // The alertDialog field is overwritten below, so an open dialog is dismissed first to keep
        // only one on screen.
        if (playback.alertDialog != null) {
            playback.alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(playback);
        builder.setMessage(message).setTitle(playback.getString(R.string.INIT_ERROR)).setCancelable(false).setIcon(0).setPositiveButton("OK", new FinishClickListener(this));
        playback.alertDialog = builder.create();
        playback.alertDialog.show();
    }
}
