/*
 * On a playback error, releases and clears soundPlayer. Returning false tells MediaPlayer the
 * error was not handled, so it goes on to call the completion listener as well.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame2ReleaseOnErrorListener implements MediaPlayer.OnErrorListener {
	final MagicGame2Activity activity;
	MagicGame2ReleaseOnErrorListener(MagicGame2Activity mg2Activity) {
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
