/*
 * Releases the finish screen's result sound player when playback ends and sets the field to null,
 * so the null checks in playSound and onDestroy then skip it.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGameFinishCompletionListener implements MediaPlayer.OnCompletionListener {
    final MagicGameFinishActivity activity;

    MagicGameFinishCompletionListener(MagicGameFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
    }
}
