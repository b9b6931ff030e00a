/*
 * Chains a game-2 tile's animation steps: when a step below 7 ends, it posts that step code with
 * the tile index so MagicGame2Handler moves the sprite on. The last step always clears the slot
 * image. It also posts failure code 8 when correctCount is still below questionCount and the tile
 * has hits left.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.view.animation.Animation;

class MagicGame2TileAnimationListener implements Animation.AnimationListener {

	final MagicGame2Activity activity;
	   private final int what;
	   private final int index;

	   MagicGame2TileAnimationListener(MagicGame2Activity mg2Activity,int what, int index) {
		   this.activity = mg2Activity;
	      this.what = what;
	      this.index = index;
	   }

	   public void onAnimationEnd(Animation animation) {
	      if (what < 7) {
	         activity.gameHandler.sendMessage(
	        		 activity.gameHandler.obtainMessage(what, index));
	      } else {
	         if (activity.correctCount < activity.questionCount 
	        		 && activity.hitCounts[index] > 0) {
	            activity.pictureSlots[index].setImageDrawable(null);
	            activity.gameHandler.sendMessage(
	            		activity.gameHandler.obtainMessage(8, index));
	         } else {
	        	 activity.pictureSlots[index].setImageDrawable(null);
	         }
	      }
	   }

	   public void onAnimationRepeat(Animation animation) {
	   }

	   public void onAnimationStart(Animation animation) {
	   }
}
