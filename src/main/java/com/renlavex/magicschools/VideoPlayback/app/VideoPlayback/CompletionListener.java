package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.media.MediaPlayer;

/** Frees the AR screen's tip-sound player once the tip has played. */
class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayback playback;

	CompletionListener(VideoPlayback playback) {
		this.playback = playback;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player is released here, so it must not be used again once the tip has ended.
		mp.release();
	}
}
