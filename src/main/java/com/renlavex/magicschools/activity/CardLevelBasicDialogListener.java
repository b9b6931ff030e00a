package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

import com.renlavex.magicschools.app.config.AppConfig;

/**
 * 闪卡等级对话框接口，根据选择播放视频或打开产品页面
 * 
 */
class CardLevelBasicDialogListener implements DialogInterface.OnClickListener {
    final EnglishCardListActivity activity;

    CardLevelBasicDialogListener(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 is a trial play; playOnline is set after playback begins.
        if (which == 0) {
            AppConfig.playRequested = true;
            activity.startVideoPlayback();
            AppConfig.playOnline = true;

        } else if (which == 1) {
            // Only payState 1 plays the full video; anyone else is sent to the product page.
            if (AppConfig.payState == 1) {
                AppConfig.playOnline = false;
                activity.startVideoPlayback();
            } else {
                activity.openProductPage();
            }
        }
    }

}
