/*
 * Negative button of a dialog on the page. It only dismisses the dialog, and no data is cleared or
 * changed.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MyActivity.Page activity;

    DismissDialogListener(MyActivity.Page activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
