package com.renlavex.magicschools.activity;

class CountdownRunnable implements Runnable {
    final PhoneLoginActivity activity;

    CountdownRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Only ticks while isCounting is true; each tick sleeps one second and posts code 0.
            if (activity.isCounting) {
                Thread.sleep(1000);
                activity.handler.sendMessage(activity.handler
                        .obtainMessage(0));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
