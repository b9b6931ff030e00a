package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final MessageDialogTask owner;

    FinishClickListener(MessageDialogTask messagedialogtask) {
        owner = messagedialogtask;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        owner.playback.finish();
    }
}
