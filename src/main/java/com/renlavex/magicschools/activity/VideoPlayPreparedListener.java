/*
 * Prepared callback for the video player; it takes no action when the media is ready.
 */
package com.renlavex.magicschools.activity;

import android.media.MediaPlayer;

class VideoPlayPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoPlayActivity activity;

	VideoPlayPreparedListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}
