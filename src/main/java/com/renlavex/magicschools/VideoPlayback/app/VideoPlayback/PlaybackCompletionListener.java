/*
 * On media completion, sets the owning VideoPlayer to REACHED_END and, in sequence mode, moves the
 * shared AppConfig playlist index forward.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.media.MediaPlayer;

import com.renlavex.magicschools.app.config.AppConfig;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayer owner;

    PlaybackCompletionListener(VideoPlayer player) {
        owner = player;
    }

    public void onCompletion(MediaPlayer mp) {
        owner.setStatus(PlayerState.REACHED_END);
        // In sequence mode, mark the current video watched and move on to the next one
        if (AppConfig.isSequenceMode) {
            // The video is marked and the index advanced only when the finished video is the one
            // at currentIndex. The index stops at videoCount - 1, so with 3 videos it moves from 0
            // to 1 to 2 and then stays at 2.
            if (AppConfig.videoIds[AppConfig.currentIndex].equals(AppConfig.currentVideoId)) {
                AppConfig.watchedFlags[AppConfig.currentIndex] = true;
                if (AppConfig.watchedFlags[AppConfig.currentIndex] &&
                        AppConfig.currentIndex < AppConfig.videoCount - 1) {
                    AppConfig.currentIndex++;
                }
            }
        }
    }
}
