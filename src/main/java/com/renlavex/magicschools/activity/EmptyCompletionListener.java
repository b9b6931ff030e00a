/*
 * Completion listener that does nothing, so a finished sound is left where it ended, with no
 * rewind or replay.
 */
package com.renlavex.magicschools.activity;

import android.media.MediaPlayer;

class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
	final MipcaActivityCapture capture;

	EmptyCompletionListener(MipcaActivityCapture activity) {
		capture = activity;
	}

	public void onCompletion(MediaPlayer mp) {
	}
}
