/*
 * Acts on the choice from a dialog offering trial play, full play or the product page, and login,
 * then cancels the dialog.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlavex.magicschools.app.config.AppConfig;

/**
 * 闪卡等级 登录对话框接口，根据选择 进行不同的内容操作
 * 
 */
class CardLevelLoginDialogListener implements DialogInterface.OnClickListener {
    final EnglishCardListActivity activity;

    CardLevelLoginDialogListener(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0)// 播放视频
        {
            // Trial play sets playRequested before startVideoPlayback, and playOnline becomes true
            // only after that call returns.
            AppConfig.playRequested = true;
            activity.startVideoPlayback();
            AppConfig.playOnline = true;

        } else if (which == 1)
        {
            // Only payState 1 plays the full video, with playOnline false; any other state opens
            // the product page.
            if (AppConfig.payState == 1) {
                AppConfig.playOnline = false;
                activity.startVideoPlayback();
            } else {
                activity.openProductPage();
            }
        } else if (which == 2) // 登录
        {
            // This listener sets reloadPending before login, unlike the login-only listener;
            // EnglishCardDelayedResetTask clears it later.
            activity.reloadPending = true;
            AppConfig.playRequested = true;
            Intent intent = new Intent(activity.context, PhoneLoginActivity.class);
            // PhoneLoginActivity receives "index" 3 and "basics" false.
            intent.putExtra("index", 3);
            intent.putExtra("basics", false);
            activity.startActivity(intent);
        }
        // Reached for every choice, including unknown ones, so the dialog always closes.
        dialog.cancel();
    }
}
