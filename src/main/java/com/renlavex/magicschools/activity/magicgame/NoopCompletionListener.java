/*
 * Game-1 completion callback with an empty body; playback ending on a player that uses it starts
 * no release or further step.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class NoopCompletionListener implements MediaPlayer.OnCompletionListener {
	final MagicGame1Activity activity;
	NoopCompletionListener(MagicGame1Activity mg1Activity) {
		this.activity = mg1Activity;
	}
	   public void onCompletion(MediaPlayer mp) {
		
	   }
}
