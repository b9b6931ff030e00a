package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

import com.renlavex.magicschools.app.config.AppConfig;

/**
 * 闪卡等级对话框接口，根据选择播放视频或打开产品页面
 * 
 */
class CardLevelDialogListener implements DialogInterface.OnClickListener {

    final EnglishCardListActivity activity;

    CardLevelDialogListener(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choice 0 plays as a trial; playOnline is set only after playback is started.
        if (which == 0) {
            AppConfig.playRequested = true;
            activity.startVideoPlayback();
            AppConfig.playOnline = true;
        } else if (which == 1) {
            // Choice 1 plays the full video only for payState 1, others get the product page.
            if (AppConfig.payState == 1) {
                AppConfig.playOnline = false;
                activity.startVideoPlayback();
            } else {
                activity.openProductPage();
            }
        }
    }

}
