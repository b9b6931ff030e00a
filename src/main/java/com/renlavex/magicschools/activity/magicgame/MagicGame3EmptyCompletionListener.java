/*
 * Completion listener for the level-three game that does nothing when playback ends, leaving the
 * player as it is.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame3EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
    final MagicGame3Activity activity;

    MagicGame3EmptyCompletionListener(MagicGame3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
