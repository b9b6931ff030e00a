/*
 * Sleeps two seconds off the UI thread, then posts an empty message 11 to MagicGame1Activity's
 * gameHandler; if interrupted, the message is never sent.
 */
package com.renlavex.magicschools.activity.magicgame;

class DelayedStopRunnable implements Runnable {

   final MagicGame1Activity  activity;

   DelayedStopRunnable(MagicGame1Activity mg1Activity) {
	   this.activity = mg1Activity;
   }

   public void run() {
      try {
         Thread.sleep(2000L);
         activity.gameHandler.sendMessage(
        		 activity.gameHandler.obtainMessage(11));
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }
}
