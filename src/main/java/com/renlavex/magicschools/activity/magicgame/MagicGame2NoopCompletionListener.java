/*
 * Game-2 completion callback with an empty body: when playback finishes, no release or follow-up
 * step happens.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.media.MediaPlayer;

class MagicGame2NoopCompletionListener implements MediaPlayer.OnCompletionListener {
	final MagicGame2Activity activity;
	MagicGame2NoopCompletionListener(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}
	   public void onCompletion(MediaPlayer mp) {
		
	   }
}
