/*
 * On a playback error, releases and nulls effectPlayer. Returning false leaves the error
 * unhandled, so MediaPlayer then calls the completion listener too.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class ReleaseOnErrorListener implements MediaPlayer.OnErrorListener {
	final MagicGame1Activity activity;
	ReleaseOnErrorListener(MagicGame1Activity mg1Activity) {
		this.activity = mg1Activity;
	}

	   public boolean onError(MediaPlayer mp, int what, int extra) {
	      if (activity.effectPlayer != null) {
	    	  activity.effectPlayer.release();
	    	  activity.effectPlayer = null;
	      }
	      return false;
	   }
}
