/*
 * Plays the narration clip only while the static haveWarning flag is false, setting it so later
 * runs skip it, then calls playWordSound; the first run waits 6.2 s (5.2 + 1) and later runs wait
 * 1 s.
 */
package com.renlavex.magicschools.activity.magicgame;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class WarningTask implements Runnable {

    final MagicGame3Activity activity;

    WarningTask(MagicGame3Activity mg3Activity) {
        activity = mg3Activity;
    }

    @Override
    public void run() {
        try {
            if (!ConstantMagicGame.haveWarning) {
                activity.playEffect((new StringBuilder(String.valueOf(activity.gameDirPath))).append("pangbai_game_1.mp3").toString());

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
