/*
 * Reacts to message code 0 by checking whether the card set chosen in AppConfig.selectedCardSet
 * has been bought, using two stored purchase records. If the chosen set is not bought, it shows a
 * long toast, raises AppConfig.cardPromptPending and asks the owning CardCheckTask to prompt a
 * card scan. All other message codes are ignored.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;

class CardActivationHandler extends Handler {
    /**
     * CardCheckTask whose promptCardScan is called when the selected set is still locked.
     */
    final CardCheckTask owner;

    CardActivationHandler(CardCheckTask cardCheckTask) {
        super();
        owner = cardCheckTask;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Each branch needs both purchase records to be false and selectedCardSet to
                // match. Because the chain is else-if, at most one prompt fires per message. A set
                // value outside 1 to 4, or a set marked bought in either record, shows nothing.
                if (!CommonSharePreferences.getBuyMofa1(VideoPlayback.context)
                        && !(new CacheSp()).spGetBuyStatus(VideoPlayback.context, "4000001")
                        && AppConfig.selectedCardSet == 1) {
                    Toast.makeText(VideoPlayback.context, "\u8bf7\u626b\u6fc0\u6d3b\u5361", Toast.LENGTH_LONG).show();
                    // UnlockCardTask clears this flag again once an unlock attempt returns a
                    // non-empty reply.
                    AppConfig.cardPromptPending = true;
                    owner.promptCardScan();
                } else if (!CommonSharePreferences.getBuyMofa2(VideoPlayback.context)
                        && !(new CacheSp()).spGetBuyStatus(VideoPlayback.context, "4000002")
                        && AppConfig.selectedCardSet == 2) {
                    Toast.makeText(VideoPlayback.context, "\u8bf7\u626b\u6fc0\u6d3b\u5361", Toast.LENGTH_LONG).show();
                    AppConfig.cardPromptPending = true;
                    owner.promptCardScan();
                } else if (!CommonSharePreferences.getBuyMofa3(VideoPlayback.context)
                        && !(new CacheSp()).spGetBuyStatus(VideoPlayback.context, "4000003")
                        && AppConfig.selectedCardSet == 3) {
                    Toast.makeText(VideoPlayback.context, "\u8bf7\u626b\u6fc0\u6d3b\u5361", Toast.LENGTH_LONG).show();
                    AppConfig.cardPromptPending = true;
                    owner.promptCardScan();
                } else if (!CommonSharePreferences.getBuyMofa3(VideoPlayback.context)
                        && !(new CacheSp()).spGetBuyStatus(VideoPlayback.context, "4000003")
                        && AppConfig.selectedCardSet == 4) {
                    // Card type 4 is checked against the third card's purchase state
                    Toast.makeText(VideoPlayback.context, "\u8bf7\u626b\u6fc0\u6d3b\u5361", Toast.LENGTH_LONG).show();
                    AppConfig.cardPromptPending = true;
                    owner.promptCardScan();
                }
                break;
            default:
                break;
        }
    }
}
