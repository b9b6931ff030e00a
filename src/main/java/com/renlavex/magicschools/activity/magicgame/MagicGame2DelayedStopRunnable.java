/*
 * Two seconds later, posts message 11. On it, MagicGame2Handler stops lailaiAttackAnimation and
 * puts the running lailaiAnimation back into lailaiImage.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame2DelayedStopRunnable implements Runnable {

   final MagicGame2Activity  activity;

   MagicGame2DelayedStopRunnable(MagicGame2Activity mg2Activity) {
	   this.activity = mg2Activity;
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
