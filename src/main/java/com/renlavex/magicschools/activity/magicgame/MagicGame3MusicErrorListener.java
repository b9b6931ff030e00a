/*
 * On a playback error, releases the level-three game's effect player and sets the field to null.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame3MusicErrorListener implements MediaPlayer.OnErrorListener {
    final MagicGame3Activity activity;

    MagicGame3MusicErrorListener(MagicGame3Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (activity.effectPlayer != null) {
            activity.effectPlayer.release();
            activity.effectPlayer = null;
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener if one is set.
        return false;
    }
}
