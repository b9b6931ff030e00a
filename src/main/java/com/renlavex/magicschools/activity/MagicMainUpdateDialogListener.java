/*
 * Handles the update dialog's two choices with the same play logic as the play dialog. Item 0 sets
 * playRequested and starts playback before marking it online. Item 1 plays offline when payState
 * is 1 and otherwise opens the shop. Other indexes are ignored.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

import com.renlavex.magicschools.app.config.AppConfig;

class MagicMainUpdateDialogListener implements DialogInterface.OnClickListener {

    final MagicMainActivity activity;

     MagicMainUpdateDialogListener(MagicMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                AppConfig.playRequested = true;
                activity.launchVideoPlayback();
                AppConfig.playOnline = true;
            } else if (which == 1) {
                // payState 1 is set by MagicMainHandler on message code 0.
                if (AppConfig.payState == 1) {
                    AppConfig.playOnline = false;
                    activity.launchVideoPlayback();
                } else {
                    activity.openShop();
                }
            }
        }
    }
