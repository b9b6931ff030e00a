package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

import com.renlavex.magicschools.common.config.AppConfig;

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
        // Choice 0 is a trial play; isTrial is set after playback begins.
        if (which == 0) {
            AppConfig.fromCardList = true;
            activity.startVideoPlayback();
            AppConfig.isTrial = true;

        } else if (which == 1) {
            // Only memberType 1 plays the full video; anyone else is sent to the product page.
            if (AppConfig.memberType == 1) {
                AppConfig.isTrial = false;
                activity.startVideoPlayback();
            } else {
                activity.openProductPage();
            }
        }
    }

}
