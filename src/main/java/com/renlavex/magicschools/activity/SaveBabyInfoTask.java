/*
 * Saves the activity's current name through Baby off the UI thread, then posts message 0 so
 * BabyInfoHandler calls saveBabyInfo on the activity.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Baby;

class SaveBabyInfoTask implements Runnable {
    final BabyInfoActivity activity;

    SaveBabyInfoTask(BabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Baby baby = new Baby(activity.context);
        baby.saveBabyInfo(activity.context, activity.name);
        activity.handler.sendMessage(activity.handler.obtainMessage(0));
    }
}
