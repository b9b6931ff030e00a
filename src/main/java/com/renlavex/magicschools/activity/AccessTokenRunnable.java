/*
 * Runs on a worker thread. It requests an access token for the activity's phone and verification
 * code, then posts the returned string to the activity's handler as message 1.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.AccessToken;

class AccessTokenRunnable implements Runnable {
    final PhoneLoginActivity activity;

    AccessTokenRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // PhoneLoginHandler reads this string: empty means the call succeeded, "404" starts
        // registration, and any other text is shown as an error.
        String result = new AccessToken().getAccessTokenData(activity.context,
                "phone", true, activity.phone, activity.code, "");
        activity.handler.sendMessage(activity.handler
                .obtainMessage(1, result));
    }
}
