package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.purchase.BuyInfoLoader;

/**
 * Loads purchase info, then posts code 3 to the toast handler, which shows nothing for it.
 */
class PhoneLoginPrefetchRunnable implements Runnable {
    final PhoneLoginActivity activity;

    PhoneLoginPrefetchRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new BuyInfoLoader().checkAndLoadBuyInfo(activity.context);
        activity.toastHandler.sendMessage(activity.toastHandler
                .obtainMessage(3));
    }
}
