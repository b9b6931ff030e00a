/*
 * Game-1 counterpart of the delayed tile hide: sleeps 1.6 seconds on its own thread, then posts
 * message 12 carrying tileIndex to MagicGame1Activity's gameHandler, reached through the owning
 * MagicGame1Handler.
 */
package com.renlavex.magicschools.activity.magicgame;

class HideTileLaterRunnable implements Runnable {
	final MagicGame1Handler owner;
	   private final int tileIndex;

	   HideTileLaterRunnable(MagicGame1Handler handler, int index) {
		   this.owner = handler;
	      tileIndex = index;
	   }

	   public void run() {
	      try {
	         Thread.sleep(1600L);
	         owner.activity.gameHandler.sendMessage(
	        		 owner.activity.gameHandler.obtainMessage(12, tileIndex));
	      } catch (InterruptedException e) {
	         e.printStackTrace();
	      }
	   }
}
