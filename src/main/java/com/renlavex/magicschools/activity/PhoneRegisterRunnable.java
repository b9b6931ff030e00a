/*
 * Registers an account on a worker thread with the phone and verification code. The reply text is
 * posted as message 5, where PhoneLoginHandler logs in on the success text and shows anything
 * else.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.helper.AccountApi;

class PhoneRegisterRunnable implements Runnable {
    final PhoneLoginActivity activity;

    PhoneRegisterRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String message = new AccountApi().registerAccount(activity.context, "phone", activity.phone,
                activity.code);
        activity.handler.sendMessage(activity.handler.obtainMessage(5, message));
    }
}
