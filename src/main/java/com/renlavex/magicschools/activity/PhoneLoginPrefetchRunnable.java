package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.purchase.BuyInfoLoader;

/**
 * Loads purchase info before the login flow continues with code 3.
 */
class PhoneLoginPrefetchRunnable implements Runnable {
    final PhoneLoginActivity activity;

    PhoneLoginPrefetchRunnable(PhoneLoginActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        new BuyInfoLoader().checkAndLoadBuyInfo(activity.context);
        activity.toastHandler.sendMessage(activity.toastHandler
                .obtainMessage(3));
    }
}
