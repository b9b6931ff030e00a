/*
 * Answers a confirmed single tap on the AR view by finding the first tracked card whose last drawn
 * screen box holds the tap, then pausing, resuming or opening its movie. The double-tap callbacks
 * return false and leave those events unconsumed.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A tap on a card in view pauses its movie, or plays it (full screen when that option is on). */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final VideoPlayback playback;

	DoubleTapListener(VideoPlayback playback) {
		this.playback = playback;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		VideoRenderer renderer = playback.renderer;
		// With no renderer the loop never runs and the tap is left unconsumed.
		for (int i = 0; renderer != null && i < VideoPlayback.videoCount; i++) {
			if (!renderer.isTapOnScreenInsideTarget(i, e.getX(), e.getY()))
				continue;
			VideoPlayer player = playback.players[i];
			if (player.isActive()) {
				if (player.getStatus() == PlayerState.PLAYING) {
					player.pause();
				} else {
					playback.renderer.play(i, player);
				}
			} else if (player.isPlayableFullscreen()) {
				player.seekAndPlay(true, VideoPlayer.CURRENT_POSITION);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
