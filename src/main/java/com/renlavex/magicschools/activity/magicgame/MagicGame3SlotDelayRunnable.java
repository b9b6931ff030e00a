/*
 * Waits two seconds on a background thread, then sends message 19 with the slot index to the
 * level-three game's handler; if interrupted, it logs and sends nothing.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame3SlotDelayRunnable implements Runnable {
    final MagicGame3Activity activity;
    private final int slotIndex;

    MagicGame3SlotDelayRunnable(MagicGame3Activity activity, int slotIndex) {
        this.activity = activity;
        this.slotIndex = slotIndex;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
            activity.handler.sendMessage(activity.handler.obtainMessage(19,
                    slotIndex));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
