/*
 * Closes the video screen when playback reaches its end.
 */
package com.renlavex.magicschools.activity;

import android.media.MediaPlayer;

class VideoPlayCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayActivity activity;
	
	VideoPlayCompletionListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}

}
