/*
 * Rewinds a finished media player to the start, so the same sound can be played again without
 * preparing it anew.
 */
package com.renlavex.magicschools.activity;

import android.media.MediaPlayer;

class BeepReplayCompletionListener implements MediaPlayer.OnCompletionListener {
	final MipcaActivityCapture capture;

	BeepReplayCompletionListener(MipcaActivityCapture activity) {
		capture = activity;
	}

	public void onCompletion(MediaPlayer mp) {
		mp.seekTo(0);
	}

}
