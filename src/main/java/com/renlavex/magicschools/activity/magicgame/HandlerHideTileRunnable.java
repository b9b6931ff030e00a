/*
 * Waits 1.6 seconds on a worker thread, then posts message 12 with the tile index to the game-2
 * activity's handler, which clears that picture slot's image on the UI thread.
 */
package com.renlavex.magicschools.activity.magicgame;

class HandlerHideTileRunnable implements Runnable {

	private final int index;
	final MagicGame2Handler owner;

	HandlerHideTileRunnable(MagicGame2Handler handler, int tileIndex) {
		this.owner = handler;
		this.index = tileIndex;
	}


	public void run() {
		try {
			Thread.sleep(1600L);
			owner.activity.gameHandler.sendMessage(owner.activity.gameHandler
					.obtainMessage(12, Integer.valueOf(this.index)));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
