/*
 * Waits two seconds off the UI thread, then posts an empty message with the stored what code to
 * MagicGame2Activity's gameHandler, where MagicGame2Handler dispatches on it.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame2DelayedMessageRunnable implements Runnable {
	final MagicGame2Activity activity;
	   private final int what;

	   MagicGame2DelayedMessageRunnable(MagicGame2Activity mg2Activity, int what) {
		  this.activity = mg2Activity;
	      this.what = what;
	   }

	   public void run() {
			try {
				Thread.sleep(2000);
				activity.gameHandler.sendMessage(
						activity.gameHandler.obtainMessage(what));

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	   }
}
