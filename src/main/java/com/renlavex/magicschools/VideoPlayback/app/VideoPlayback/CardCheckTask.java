package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import java.util.TimerTask;

/**
 * When run, checks on the UI thread (CardActivationHandler) that the selected card set is owned
 * and otherwise asks for the activation card and opens the scanner.
 */
class CardCheckTask extends TimerTask {
	final VideoPlayback playback;
	private final CardActivationHandler handler = new CardActivationHandler(this);

	CardCheckTask(VideoPlayback playback) {
		this.playback = playback;
	}

	@Override
	public void run() {
		// The timer runs this on its own thread, which must not touch views, so the check is
		// handed to the handler.
		handler.sendEmptyMessage(0);
	}

	void promptCardScan() {
		playback.startScanActivity();
	}
}
