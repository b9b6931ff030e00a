/*
 * Plays a timed sound sequence for one question: hit, a 300 ms pause, da, then message 10 with the
 * question index to the game handler, and add_core 600 ms later.
 */
package com.renlavex.magicschools.activity.magicgame;

class HitSoundTask implements Runnable {

    final MagicGame2Activity activity;
    private final int index;

    HitSoundTask(MagicGame2Activity activity, int questionIndex) {
        this.activity = activity;
        index = questionIndex;
    }

    @Override
    public void run() {
        try {
            activity.playSoundEffect((new StringBuilder(String.valueOf(activity.basePath))).append("hit.mp3").toString());

            Thread.sleep(300);
            activity.playSoundEffect((new StringBuilder(String.valueOf(activity.basePath))).append("da.mp3").toString());

            // An interrupt during either sleep drops every later step, including this message.
            activity.gameHandler.sendMessage(activity.gameHandler.obtainMessage(10, Integer.valueOf(index)));
            Thread.sleep(600);
            activity.playSoundEffect((new StringBuilder(String.valueOf(activity.basePath))).append("add_core.mp3").toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
