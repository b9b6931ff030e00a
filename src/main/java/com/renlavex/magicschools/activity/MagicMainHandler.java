/*
 * Runs on the main activity's handler and applies results sent from background work. Code 0 marks
 * the app as paid and starts playback, code 1 updates the unread badge on myButton from a count
 * string, and code 2 passes the device token to Global.threadPushToken. The badge lives in the
 * activity's badgeView field. It is created only when needed, and it is set back to null once
 * hidden, so the next positive count builds a new one.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.base.Global;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.custom.BadgeView;
import com.renlavex.magicschools.base.util.BaseCommon;

class MagicMainHandler extends Handler {

    final MagicMainActivity activity;

    MagicMainHandler(MagicMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // payState is set to 1 before playback starts, so checks for AppConfig.payState ==
                // 1 during and after the launch take the paid path.
                AppConfig.payState = 1;
                activity.launchVideoPlayback();
                break;
            case 1:
                String count = (String) msg.obj;
                // A blank or non-numeric count is handled like zero: a badge that shows text is
                // hidden and released.
                if (StringUtil.isBlank(count) || !new BaseCommon().isNumeric(count)) {
                    if (activity.badgeView != null) {
                        // The badge is only hidden and nulled while it holds text; a badge with
                        // empty text is left as it is.
                        if (!StringUtil.isBlank(activity.badgeView.getText().toString())) {
                            activity.badgeView.hide(false);
                            activity.badgeView = null;
                        }
                    }
                    break;
                }
                // Example: "3" gives countInt 3, which creates the badge if needed and shows "3".
                // "0" falls to the else branch and hides it.
                int countInt = Integer.valueOf(count);
                if (countInt > 0) {
                    if (activity.badgeView == null) {
                        activity.badgeView = new BadgeView(activity.context, activity.myButton);
                    }
                    activity.badgeView.setText(countInt + "");
                    activity.badgeView.show();
                } else {
                    if (activity.badgeView != null) {
                        if (!StringUtil.isBlank(activity.badgeView.getText().toString())) {
                            activity.badgeView.hide(false);
                            activity.badgeView = null;
                        }
                    }
                }
                break;
            case 2:
                Global.threadPushToken(activity.context, activity.deviceToken);
                break;
            default:
                break;
        }
    }
}
