/*
 * Game-1 start-up narration: if the static haveWarning flag is still false, it plays the
 * narration, sets the flag and waits 5.2 s. Every run then waits 1 s and plays the word sound.
 */
package com.renlavex.magicschools.activity.magicgame;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class WarningSoundRunnable implements Runnable {
	final MagicGame1Activity activity;
	WarningSoundRunnable(MagicGame1Activity mg1Activity) {
		this.activity = mg1Activity;
	}

	public void run() {
		try {
			if (!ConstantMagicGame.haveWarning) {
				activity.playEffectSound(activity.basePath
						+ "pangbai_game_1.mp3");
				ConstantMagicGame.haveWarning = true;
				Thread.sleep(5200);
			}
			Thread.sleep(1000);
			activity.playWordSound();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
