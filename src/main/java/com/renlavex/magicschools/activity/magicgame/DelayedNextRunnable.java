/*
 * After a two-second sleep on a worker thread, posts message 9 with the index as obj to
 * MagicGame1Activity's gameHandler; an interrupt skips the post entirely.
 */
package com.renlavex.magicschools.activity.magicgame;

class DelayedNextRunnable implements Runnable {

   final MagicGame1Activity activity;
   private final int index;

   DelayedNextRunnable(MagicGame1Activity mg1Activity, int index) {
	   this.activity = mg1Activity;
      this.index = index;
   }

   public void run() {
      try {
         Thread.sleep(2000L);
         activity.gameHandler.sendMessage(
        		 activity.gameHandler.obtainMessage(9, index));
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }
}
