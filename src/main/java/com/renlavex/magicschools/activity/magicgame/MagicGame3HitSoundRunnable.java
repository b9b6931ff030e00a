/*
 * Plays a slot's hit sounds on a background thread: hit.mp3 first, then 300 ms later da.mp3 along
 * with message 20 for the slot, then 600 ms later add_core.mp3. An interrupt skips every remaining
 * step.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame3HitSoundRunnable implements Runnable {
    final MagicGame3Activity activity;
    private final int slotIndex;

    MagicGame3HitSoundRunnable(MagicGame3Activity activity, int slotIndex) {
        this.activity = activity;
        this.slotIndex = slotIndex;
    }

    @Override
    public void run() {
        try {
            activity.playEffect(activity.gameDirPath + "hit.mp3");
            Thread.sleep(300L);
            activity.playEffect(activity.gameDirPath + "da.mp3");
            activity.handler.sendMessage(activity.handler.obtainMessage(20,
                    slotIndex));
            Thread.sleep(600L);
            activity.playEffect(activity.gameDirPath + "add_core.mp3");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
