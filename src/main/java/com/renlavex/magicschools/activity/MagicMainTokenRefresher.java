/*
 * Refreshes the token on a worker thread. It reads the stored refresh token from the private
 * "sp_access_token" preferences, passes it to User.tokenRefresh, then posts message 2 to the main
 * activity's handler.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.magicschools.base.base.User;

class MagicMainTokenRefresher implements Runnable {
    final MagicMainActivity activity;

    MagicMainTokenRefresher(MagicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences sp = activity.context
                .getSharedPreferences("sp_access_token", Context.MODE_PRIVATE);
        // A missing key gives an empty refresh token, which is still passed on. Message 2 is sent
        // whatever tokenRefresh did, so the handler cannot tell success from failure.
        String refreshToken = sp.getString("refresh_token",
                "");
        User user = new User(activity.context);
        user.tokenRefresh(activity.context, refreshToken);
        activity.handler.sendMessage(activity.handler
                .obtainMessage(2));
    }
}
