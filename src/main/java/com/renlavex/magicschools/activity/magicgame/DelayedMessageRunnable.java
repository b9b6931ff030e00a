/*
 * Sleeps two seconds on its own thread, then posts an empty message with the stored what code to
 * MagicGame1Activity's gameHandler, to be handled on the UI thread.
 */
package com.renlavex.magicschools.activity.magicgame;

class DelayedMessageRunnable implements Runnable {
	final MagicGame1Activity activity;
	 private final int what;

	   DelayedMessageRunnable(MagicGame1Activity mg1Activity, int what) {
		  this.activity = mg1Activity;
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
