package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

/**
 * Releases the sound player on error; returning false lets the completion listener also run.
 */
class ReleaseOnErrorListener2 implements MediaPlayer.OnErrorListener {
	final MagicGame2Activity activity;
	ReleaseOnErrorListener2(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}

	   public boolean onError(MediaPlayer mp, int what, int extra) {
	      if (activity.soundPlayer != null) {
	    	  activity.soundPlayer.release();
	    	  activity.soundPlayer = null;
	      }
	      return false;
	   }
}
