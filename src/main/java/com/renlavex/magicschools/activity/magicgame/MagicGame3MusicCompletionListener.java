/*
 * When playback ends, releases the level-three game's effect player and sets the field to null;
 * the null check makes a second call do nothing.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame3MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MagicGame3Activity activity;

    MagicGame3MusicCompletionListener(MagicGame3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.effectPlayer != null) {
            activity.effectPlayer.release();
            activity.effectPlayer = null;
        }
    }
}
