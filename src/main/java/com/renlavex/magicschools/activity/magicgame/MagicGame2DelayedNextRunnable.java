/*
 * After two seconds, posts message 9 with the index. MagicGame2Handler turns this into
 * playFrameAnimation(index + 1) unless the index is already the last question.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame2DelayedNextRunnable implements Runnable {

   final MagicGame2Activity activity;
   private final int index;

   MagicGame2DelayedNextRunnable(MagicGame2Activity mg2Activity, int index) {
	   this.activity = mg2Activity;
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
