/*
 * Waits one second, clears reloadPending, then posts message 0 so the handler rebuilds the card
 * adapter.
 */
package com.renlavex.magicschools.activity;

class EnglishCardDelayedResetTask implements Runnable {
    final EnglishCardListActivity activity;

    EnglishCardDelayedResetTask(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Thread.sleep(1000);
            activity.reloadPending = false;
            activity.handler.sendMessage(activity.handler.obtainMessage(0));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
