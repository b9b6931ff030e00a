/*
 * Same three-way choice handler for another main-activity dialog. Item 0 requests online playback,
 * item 1 plays offline when AppConfig.payState is 1 or opens the shop otherwise, and item 2 sends
 * the user to PhoneLoginActivity. The dialog is cancelled after any tap.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlavex.magicschools.app.config.AppConfig;

class MagicMainLoginDialogListener implements DialogInterface.OnClickListener {

    final MagicMainActivity activity;

    MagicMainLoginDialogListener(MagicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            AppConfig.playRequested = true;
            activity.launchVideoPlayback();
            AppConfig.playOnline = true;
        } else if (which == 1) {
            // payState 1 is the value MagicMainHandler sets for message code 0, so once that
            // message has been handled this branch plays offline instead of opening the shop.
            if (AppConfig.payState == 1) {
                AppConfig.playOnline = false;
                activity.launchVideoPlayback();
            } else {
                activity.openShop();
            }
        } else if (which == 2) {
            AppConfig.playRequested = true;
            // playRequested is set before the login screen opens, so the request is still recorded
            // when login finishes.
            activity.startActivity(new Intent(activity.context,
                    PhoneLoginActivity.class).putExtra("index", 3).putExtra(
                    "basics", false));
        }
        dialog.cancel();
    }
}
