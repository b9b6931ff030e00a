package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

/**
 * Completion listener that does nothing; the player is not released.
 */
class NoopCompletionListener2 implements MediaPlayer.OnCompletionListener {
	final MagicGame2Activity activity;
	NoopCompletionListener2(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}
	   public void onCompletion(MediaPlayer mp) {
		
	   }
}
