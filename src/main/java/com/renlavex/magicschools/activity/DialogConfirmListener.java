/*
 * Confirm button of a login dialog. It closes the dialog, runs the activity's network check and
 * send step, then starts the resend countdown.
 */
package com.renlavex.magicschools.activity;

import android.app.Dialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final PhoneLoginActivity activity;
    private final Dialog dialog;

    DialogConfirmListener(PhoneLoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.checkNetworkAndSend();
        // The countdown starts as soon as the send call returns, whatever that call did.
        activity.startCountdown();
    }
}
