/*
 * Handles a tap on a push notification that carries a custom action. When the custom value is
 * "bbs" and the application extracts at least one id from it and the extras, the first id is saved
 * through CacheSp under that value. In every case Main2Activity is then started.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.content.Intent;

import com.renlavex.magicschools.base.util.CacheSp;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

/**
 * 自定义消息点击行为。
 */
class NotificationClickHandler extends UmengNotificationClickHandler {

    final InitApplication application;

    NotificationClickHandler(InitApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void dealWithCustomAction(final Context context, UMessage msg) {
        System.out.println("msg.custom :" + msg.custom);
        String msgValue = msg.custom;
        System.out.println("msgValue :" + msgValue);
        System.out.println("msg.extra.entrySet() :" + msg.extra.entrySet());
        // A null or empty custom value skips id extraction but still opens Main2Activity.
        if (msgValue != null && !msgValue.equals("")) {
            List<String> ids = application.extractIds(msgValue, msg.extra.entrySet());
            if (msgValue.equals("bbs")) {// 如果推送的是跳转到讨论板面 详细内容
                // A null or empty id list stores nothing, and the screen still opens.
                if (ids != null && ids.size() > 0) {
                    String bbsId = ids.get(0);
                    new CacheSp().spPushData(context, msgValue, bbsId);
                }
            }
        }

        Intent intent = new Intent(context, Main2Activity.class);
        // NEW_TASK is needed because the context given here may not be an Activity, and Android
        // requires this flag when an activity is started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
