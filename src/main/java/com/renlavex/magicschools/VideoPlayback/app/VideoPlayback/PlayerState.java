package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

/** Where a VideoPlayer is with its movie. */
public enum PlayerState {
	/**
	 * On the card, NOT_READY and ERROR make seekAndPlay refuse; REACHED_END restarts from 0.
	 */
	REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR
}
