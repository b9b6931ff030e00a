/*
 * Loads the baby list on a worker thread and posts the result, which may be null, to the login
 * handler as message 4. There, null sends the user to the baby-info screen.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Baby;

class BabyListRunnable implements Runnable {
    final PhoneLoginActivity activity;

    BabyListRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Baby babyList = new Baby(activity.context).getBabyList(activity.context);
        activity.handler.sendMessage(activity.handler.obtainMessage(4, babyList));
    }
}
