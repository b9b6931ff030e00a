/*
 * Handles the same choices as CardLevelLoginDialogListener: trial play, full play or the product
 * page, and login. The login branch here leaves reloadPending untouched.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlavex.magicschools.app.config.AppConfig;

/**
 * 闪卡等级 登录对话框接口，根据选择 进行不同的内容操作
 * 
 */
class CardLevelLoginOnlyDialogListener implements DialogInterface.OnClickListener {
    final EnglishCardListActivity activity;

    CardLevelLoginOnlyDialogListener(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == 0)// 播放视频
        {
            // Trial play sets playRequested before playback starts and playOnline only after
            // startVideoPlayback returns.
            AppConfig.playRequested = true;
            activity.startVideoPlayback();
            AppConfig.playOnline = true;

        } else if (which == 1)
        {
            // Full play needs payState 1 and clears playOnline; any other state opens the product
            // page.
            if (AppConfig.payState == 1) {
                AppConfig.playOnline = false;
                activity.startVideoPlayback();
            } else {
                activity.openProductPage();
            }
        } else if (which == 2) // 登录
        {
            AppConfig.playRequested = true;
            Intent intent = new Intent(activity.context, PhoneLoginActivity.class);
            intent.putExtra("index", 3);
            intent.putExtra("basics", false);
            // Opens PhoneLoginActivity with "index" 3 and "basics" false, after setting
            // playRequested.
            activity.startActivity(intent);

        }

        // Runs for every value of which, so the dialog closes even for an unhandled choice.
        dialog.cancel();
    }
}
