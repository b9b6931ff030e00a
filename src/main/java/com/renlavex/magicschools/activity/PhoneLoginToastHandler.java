/*
 * Runs on the main thread and shows toasts for worker results posted as code 0, such as the
 * verification-code reply. Blank text is skipped. Other codes, such as the 3 posted after the
 * purchase prefetch, are received without any action.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.util.MyToast;

class PhoneLoginToastHandler extends Handler {
    final PhoneLoginActivity activity;

    PhoneLoginToastHandler(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String message = (String) msg.obj;
                if (!StringUtil.isBlank(message))
                    new MyToast().showTextToast(activity.context, message);
                break;
        }
    }
}
