/*
 * When playback ends, releases the activity's soundPlayer and sets the field to null, so other
 * code can test for null instead of touching a released player.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame2ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {
	final MagicGame2Activity activity;
	MagicGame2ReleaseOnCompletionListener(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}

	   public void onCompletion(MediaPlayer mp) {
	      if (activity.soundPlayer != null) {
	    	  activity.soundPlayer.release();
	    	  activity.soundPlayer = null;
	      }
	   }
}
