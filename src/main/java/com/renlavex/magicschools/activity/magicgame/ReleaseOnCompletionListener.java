/*
 * Once playback completes, releases MagicGame1Activity's effectPlayer and sets it to null; the
 * null check skips the release when the field is already empty.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {
	final MagicGame1Activity activity;
	ReleaseOnCompletionListener(MagicGame1Activity mg1Activity) {
		this.activity = mg1Activity;
	}

	   public void onCompletion(MediaPlayer mp) {
	      if (activity.effectPlayer != null) {
	    	  activity.effectPlayer.release();
	    	  activity.effectPlayer = null;
	      }
	   }
}
