/*
 * Game-1 tile animation callback: a step below 8 posts its own code with the card index to
 * gameHandler. From step 8 on, it clears the card image. While matchedCount is under cardCount and
 * that card still has hits left, it also posts message 8 for the index.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.view.animation.Animation;

class TileAnimationListener implements Animation.AnimationListener {

	final MagicGame1Activity activity;
	   private final int what;
	   private final int index;

	   TileAnimationListener(MagicGame1Activity mg1Activity,int what, int index) {
		   this.activity = mg1Activity;
	      this.what = what;
	      this.index = index;
	   }

	   public void onAnimationEnd(Animation animation) {
	      if (what < 8) {
	         activity.gameHandler.sendMessage(
	        		 activity.gameHandler.obtainMessage(what, index));
	      } else {
	         if (activity.matchedCount < activity.cardCount 
	        		 && activity.cardHitCounts[index] > 0) {
	            activity.cardImages[index].setImageDrawable(null);
	            activity.gameHandler.sendMessage(
	            		activity.gameHandler.obtainMessage(8, index));
	         } else {
	        	 activity.cardImages[index].setImageDrawable(null);
	         }
	      }
	   }

	   public void onAnimationRepeat(Animation animation) {
	   }

	   public void onAnimationStart(Animation animation) {
	   }
}
