/*
 * Sets the owning VideoPlayer to ERROR on any media error and returns true, so MediaPlayer treats
 * the error as handled and does not go on to call its completion listener.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayer owner;

    PlaybackErrorListener(VideoPlayer player) {
        owner = player;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        owner.setStatus(PlayerState.ERROR);
        return true;
    }
}
