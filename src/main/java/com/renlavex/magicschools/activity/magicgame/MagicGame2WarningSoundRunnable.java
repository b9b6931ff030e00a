/*
 * Plays the narration only while the static ConstantMagicGame.haveWarning flag is false, then sets
 * the flag and waits 5.2 s for it to finish. Every run then waits one more second and plays the
 * word sound.
 */
package com.renlavex.magicschools.activity.magicgame;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class MagicGame2WarningSoundRunnable implements Runnable {
	final MagicGame2Activity activity;
	MagicGame2WarningSoundRunnable(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}

	public void run() {
		try {
			if (!ConstantMagicGame.haveWarning) {
				activity.playSoundEffect(activity.basePath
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
