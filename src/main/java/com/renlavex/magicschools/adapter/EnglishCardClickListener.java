/*
 * Handles taps on an English card's enter button. When game 1 is open and the user is logged in,
 * it asks the adapter to download game resources if needed. If no download started, it prepares
 * the word data and opens one of three game screens at random. When the game is not open, it plays
 * a hint sound and calls onDataLoaded on EnglishCardListActivity, throttled through the adapter's
 * lastClickTime.
 */
package com.renlavex.magicschools.adapter;

import android.content.Intent;
import android.view.View;

import com.renlavex.magicschools.activity.EnglishCardListActivity;
import com.renlavex.magicschools.activity.magicgame.MagicGame1Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame2Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame3Activity;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.MediaCommon;

 class EnglishCardClickListener implements View.OnClickListener {

    final EnglishCardAdapter adapter;

    EnglishCardClickListener(EnglishCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // With the game open but no user logged in, a tap does nothing.
        if (ConstantMagicGame.getIsOpenGame(adapter.context, 1)) {
            if (User.isLogin(adapter.context)) {
                boolean downloading = adapter.downloadIfNeeded("wordimages/raz_01.png",
                        Constant.download_raz_magic_game1);
                if (!downloading) {
                    // Runs with the stored scan-card value before the game screen starts. The
                    // shared Constant.isUpdate flag is then set to true.
                    ConstantMagicGame
                            .getGameWord1(adapter.context, CommonSharePreferences.spGetScanCard1(adapter.context));
                    Constant.isUpdate = true;
                    // Pick one of the three games at random
                    int random = BaseCommon.randData(9);
                    // Values below 3 open game 1, 3 to 5 open game 2, and anything else opens game
                    // 3. For example, 4 opens MagicGame2Activity.
                    if (random < 3) {
                        adapter.activity.startActivity(new Intent(adapter.context,
                                MagicGame1Activity.class));
                    } else if (random >= 3 && random < 6) {
                        adapter.activity.startActivity(new Intent(adapter.context,
                                MagicGame2Activity.class));
                    } else {
                        adapter.activity.startActivity(new Intent(adapter.context,
                                MagicGame3Activity.class));
                    }
                }
            }
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Play the hint at most once every 6.5 seconds
            if (currentTimeMillis - adapter.lastClickTime > 6500) {
                // The stored time is read again rather than reusing currentTimeMillis, and the
                // next hint waits 6.5 seconds from it.
                adapter.lastClickTime = System.currentTimeMillis();
                MediaCommon.playMusicOnly(MediaCommon
                        .getMagicGameTishiMp3(0));
                ((EnglishCardListActivity) adapter.context).onDataLoaded(true);
            }
        }

    }

}
