/*
 * Handles results that background baby tasks post to it, running each on the handler's thread.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.util.MyToast;

class BabyInfoHandler extends Handler {
    final BabyInfoActivity activity;

    BabyInfoHandler(BabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 0, posted by SaveBabyInfoTask, goes straight on to saveBabyInfo.
            case 0:
                activity.saveBabyInfo();
                break;
            case 1:
                // obj must be the non-null Boolean that CreateBabyTask sends, because it is
                // unboxed here.
                boolean isSuccess = (Boolean) msg.obj;
                if (isSuccess) {
                    activity.saveBabyInfo();
                } else {
                    // On failure, a create-failed toast is shown and nothing is saved.
                    new MyToast().showTextToast(activity.context, activity.context.getString(R.string.ch_create_baby_failed));
                }
                break;
            default:
                break;
        }
    }
}
