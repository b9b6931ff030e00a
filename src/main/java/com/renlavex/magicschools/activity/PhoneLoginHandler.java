/*
 * Main-thread dispatcher for the phone login flow. Worker tasks post results here by code: 0 is a
 * countdown tick, 1 the access-token result, 3 a passed phone check, 4 the baby list, 5 the
 * registration reply, and 2 and 8 user messages. The codes chain together: 1 leads to
 * checkRegistration or registerAccount, 5 logs in again on success, 3 loads the profile and
 * babies, and 4 ends the flow by finishing the activity.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.base.AccessToken;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.Global;
import com.renlavex.magicschools.base.common.IntentHelper;
import com.renlavex.magicschools.base.util.MyToast;
import com.umeng.message.UmengRegistrar;

class PhoneLoginHandler extends Handler {
    final PhoneLoginActivity activity;

    PhoneLoginHandler(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Each tick lowers the remaining seconds. At 0 it resets to 60, stops counting and
                // restores the request label; otherwise it shows the seconds left and schedules
                // the next tick. Starting from 60, the first tick shows 59s, and the sixtieth tick
                // resets the label.
                activity.countdownSeconds--;
                if (activity.countdownSeconds == 0) {
                    activity.countdownSeconds = 60;
                    activity.isCounting = false;
                    activity.countdownText.setText("获取验证码");
                } else {
                    activity.countdownText.setText("重新获取\n"
                            + "    (" + activity.countdownSeconds + "s)");
                    activity.startCountdown();
                }
                break;
            case 1:
                String result = (String) msg.obj;
                // Code 1: an empty result means the call succeeded, so login is confirmed only when
                // a stored access token exists.
                if (result == null || result.equals("")) {
                    String accessToken = new AccessToken()
                            .getAccessToken(activity.context);
                    if (accessToken == null || accessToken.equals("")) {
                        activity.toast.showTextToast(activity.context, "登录失败");
                    } else {
                        activity.checkRegistration();
                    }
                } else if (result.equals("404")) {
                    activity.registerAccount();
                } else {
                    activity.toast.showTextToast(activity.context, "登录失败 :" + result);
                }
                break;
            case 2:
                String message = (String) msg.obj;
                activity.toast.showTextToast(activity.context, message);
                break;
            case 3:
                // Code 3 follows the phone check: it loads the user profile and the baby list,
                // whose reply comes back as code 4.
                activity.loadUserProfile();
                activity.loadBabyList();
                break;
            case 4:
                Baby baby = (Baby) msg.obj;
                // A null list means there is no baby yet. The user is sent to baby-info setup with
                // the false flag, and the login screen closes.
                if (baby == null) {
                    IntentHelper.startBabyInfo(activity.context, false);
                    activity.finish();
                } else {
                    // When a baby is found, the code shows a success toast, loads purchase info
                    // and clears loginRequired. It then hands the push registration id to
                    // Global.threadPushToken before closing.
                    new MyToast().showTextToast(activity.context, activity.getString(R.string.wujiaoxing_message_phone_register_succ));
                    activity.loadBuyInfo();
                    AppConfig.loginRequired = false;
                    String deviceToken = UmengRegistrar
                            .getRegistrationId(activity.context);
                    System.out.println("login deviceToken :" + deviceToken);
                    Global.threadPushToken(activity.context, deviceToken);
                    activity.finish();
                }
                break;
            case 5:
                String reply = (String) msg.obj;
                // A null or empty reply shows nothing. Only an exact match of the success text
                // logs in; any other text is shown as it is.
                if (reply != null && !reply.equals("")) {
                    if (reply.equals("注册成功")) {
                        activity.doLogin();
                    } else {
                        activity.toast.showTextToast(activity.context, reply);
                    }
                }
                break;
            case 8:
                // msg.obj must be a Boolean, because unboxing a null would throw. True shows
                // success and reloads purchase info. False shows the phone_already_bind message.
                if ((Boolean) msg.obj) {
                    new MyToast().showTextToast(activity.context, activity.getString(R.string.wujiaoxing_message_phone_register_succ));
                    activity.loadBuyInfo();

                } else {
                    new MyToast().showTextToast(activity.context, activity.getString(R.string.wujiaoxing_message_phone_already_bind));

                }
                break;
        }
    }
}
