/*
 * On a playback error, releases the finish screen's sound player and sets the field to null.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGameFinishErrorListener implements MediaPlayer.OnErrorListener {
    final MagicGameFinishActivity activity;

    MagicGameFinishErrorListener(MagicGameFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        // Returning false leaves the error unhandled, so MediaPlayer also calls the completion
        // listener, whose null check then finds nothing left to release.
        return false;
    }
}
