/*
 * Plays a timed hit sequence on a worker thread. The first effect plays, then a second one 300 ms
 * later, then message 10 with the index goes to gameHandler. A third effect follows 600 ms after
 * that, and an interrupt cuts the rest of the sequence short.
 */
package com.renlavex.magicschools.activity.magicgame;

class HitSoundRunnable implements Runnable {
	final MagicGame1Activity activity;
	   private final int index;

	   HitSoundRunnable(MagicGame1Activity mg1Activity, int index) {
		   this.activity = mg1Activity;
	      this.index = index;
	   }

	   public void run() {
	      try {
	         activity.playEffectSound(activity.basePath + "hit.mp3");
	         Thread.sleep(300L);
	         activity.playEffectSound(activity.basePath + "da.mp3");
	         activity.gameHandler.sendMessage(activity.gameHandler
	            .obtainMessage(10, index));
	         Thread.sleep(600L);
	         activity.playEffectSound(activity.basePath + "add_core.mp3");
	      } catch (InterruptedException e) {
	         e.printStackTrace();
	      }
	   }
}
