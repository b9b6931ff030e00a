/*
 * Starts app screens through Intents: two static helpers open a screen with a thread id or a
 * close-button flag, and openPushTarget turns a push payload list into a screen launch after
 * clearing stored push data.
 */
package com.renlavex.magicschools.base.common;

import android.content.Context;
import android.content.Intent;

import com.renlavex.magicschools.activity.BBSDetailActivity;
import com.renlavex.magicschools.activity.BabyInfoActivity;
import com.renlavex.magicschools.base.util.CacheSp;

import java.util.List;

public class IntentHelper {

    public static void startActivity(Context cxt, Class<?> cls) {
        cxt.startActivity(new Intent(cxt, cls));
    }

    public static void startBbsDetail(Context cxt, String tid) {
        cxt.startActivity(new Intent(cxt, BBSDetailActivity.class)
                .putExtra("tid", tid));
    }

    public static void startBabyInfo(Context cxt, boolean isShowCloseButton) {
        cxt.startActivity(new Intent(cxt, BabyInfoActivity.class)
                .putExtra("is_show_close", isShowCloseButton));
    }

    /**
     * 打开推送的目标页面
     */
    public void openPushTarget(Context context, List<String> list) {
        // The list must hold at least one entry, and a "bbs" target also needs the thread id at
        // index 1.
        String target = list.get(0);
        if (target != null && !target.equals("")) {
            Intent intent = new Intent();
            // A target other than "bbs" has no screen: its push data is cleared and nothing starts.
            if (target.equals("bbs")) {
                intent.setClass(context,
                        BBSDetailActivity.class);
                intent.putExtra("tid", list.get(1));
            }
            // Clearing comes before the launch, so the stored push data is gone even if
            // startActivity throws.
            new CacheSp().clearPushData(context);
            if (intent.getComponent() != null)
                context.startActivity(intent);
        }
    }
}
