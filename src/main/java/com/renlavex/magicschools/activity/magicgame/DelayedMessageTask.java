/*
 * Sleeps two seconds on whichever thread runs it, then sends an empty message with the given what
 * code to the activity's handler; an interrupt during the sleep skips the send.
 */
package com.renlavex.magicschools.activity.magicgame;

class DelayedMessageTask implements Runnable {

    final MagicGame3Activity activity;
    private final int what;

    DelayedMessageTask(MagicGame3Activity mg3Activity, int messageWhat) {
        activity = mg3Activity;
        what = messageWhat;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);

            activity.handler.sendMessage(activity.handler.obtainMessage(what));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
