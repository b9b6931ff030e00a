/*
 * Confirm action of a clear-data dialog. It resets the stored scan-card record and the in-memory
 * game record arrays, then shows the logged-out page. It wipes cached user, purchase and record
 * info and app data, and finally closes the dialog.
 */
package com.renlavex.magicschools.activity;

import android.content.DialogInterface;

import com.renlavex.magicschools.base.helper.AppDataCleaner;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;

class ClearDataConfirmListener implements DialogInterface.OnClickListener {
    final MyActivity.Page activity;

    ClearDataConfirmListener(MyActivity.Page activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Raises the static update flag before anything is cleared.
        Constant.isUpdate = true;
        CommonSharePreferences.spSetScanCard1(activity.context,
                "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");

        // The loop bound comes from game_record1, so i_game_record1 must be at least as long or
        // the loop throws. Each slot becomes the char '0', and its int twin becomes 48, the char
        // code of '0'.
        int length = ConstantMagicGame.game_record1.length;
        for (int i = 0; i < length; i++) {
            ConstantMagicGame.game_record1[i] = '0';
            ConstantMagicGame.i_game_record1[i] = 48;
            ConstantMagicGame.i_record_length1 = 48;
        }
        // The logged-out view is shown before the stores are cleared. Every step runs on the main
        // thread inside this click.
        activity.showLoggedOutState();
        new CacheSp().clearUserInfo(activity.context);
        new CacheSp().clearBuyStatusInfo(activity.context);
        new CacheSp().clearRecordStatusInfo(activity.context);
        CommonSharePreferences.clearAlreadyCommonBase(activity.context);
        AppDataCleaner.clean(activity.context);
        dialog.dismiss();
    }
}
