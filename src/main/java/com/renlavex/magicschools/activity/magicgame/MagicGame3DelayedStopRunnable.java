/*
 * Waits two seconds on its own thread, then sends message 11 to the level-three game's handler; an
 * interrupt during the wait is logged and nothing is sent.
 */
package com.renlavex.magicschools.activity.magicgame;

class MagicGame3DelayedStopRunnable implements Runnable {
    final MagicGame3Activity activity;

    MagicGame3DelayedStopRunnable(MagicGame3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000L);
            activity.handler
                    .sendMessage(activity.handler.obtainMessage(11));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
