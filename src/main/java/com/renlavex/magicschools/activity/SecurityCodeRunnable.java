package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.SecurityCode;

class SecurityCodeRunnable implements Runnable {
    final PhoneLoginActivity activity;

    SecurityCodeRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The result goes to toastHandler as code 0, which shows it as a toast when it is not
        // blank.
        String code = SecurityCode.securityCodeInfo(activity.context,
                activity.phone);
        activity.toastHandler.sendMessage(activity.toastHandler
                .obtainMessage(0, code));
    }
}
