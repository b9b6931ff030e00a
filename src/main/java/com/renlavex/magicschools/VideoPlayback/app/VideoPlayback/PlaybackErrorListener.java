package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerHelper owner;

    PlaybackErrorListener(VideoPlayerHelper helper) {
        owner = helper;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
