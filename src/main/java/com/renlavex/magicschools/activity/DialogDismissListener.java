/*
 * Cancel button of a login dialog. It only closes the dialog, so nothing is sent and no countdown
 * starts.
 */
package com.renlavex.magicschools.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final PhoneLoginActivity activity;
    private final Dialog dialog;

    DialogDismissListener(PhoneLoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

    }
}
