/*
 * Loads the user profile on a worker thread, passing two empty arguments. Nothing is posted back,
 * so callers get no notice when it finishes.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.helper.AccountApi;

class UserProfileRunnable implements Runnable {
    final PhoneLoginActivity activity;

    UserProfileRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountApi accountApi = new AccountApi();
        accountApi.loadUserProfile(activity.context, "", "");
    }
}
