/*
 * Sends a card code to PaymentInterface.unClockInfo on a background thread and acts on the reply
 * on the UI thread. A null or empty reply shows a failure toast. A numeric reply is treated as a
 * card id: it is unlocked through CacheSp and, for three known ids, recorded by the matching
 * setBuyMofa call. Any other reply is shown as a toast. Every path clears AppConfig.isUnlocking,
 * and both non-failure paths also close the unlock prompt, call cancel on the shared
 * cardActivationHandler and resume playback.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.os.AsyncTask;
import android.widget.Toast;

import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.PaymentInterface;

class UnlockCardTask extends AsyncTask {
    private final String cardCode;
    final VideoPlayback playback;

    UnlockCardTask(VideoPlayback videoplayback, String code) {
        super();
        playback = videoplayback;
        cardCode = code;
    }

    /**
     * Runs on the background thread, and its return value becomes the argument of
     * handleUnlockResult.
     */
    protected String requestUnlock(Object... aobj) {
        return (new PaymentInterface()).unClockInfo(VideoPlayback.context, cardCode);
    }

    protected void handleUnlockResult(String result) {
        super.onPostExecute(result);
        // Picks the English text or the other-language text for every toast below.
        boolean isEnglish = BaseCommon.getIsEg(VideoPlayback.context);
        if (result == null || result.equals("")) {
            AppConfig.isUnlocking = false;
            String msg = isEnglish ? "Unlock Failed" : "\u89e3\u9501\u5931\u8d25";
            // A duration of 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(VideoPlayback.context, msg, 1).show();
            return;
        }

        BaseCommon baseCommon = new BaseCommon();
        if (baseCommon.isNumeric(result)) {
            CacheSp cacheSp = new CacheSp();
            String unlock_id = cacheSp.spItemValues(VideoPlayback.context, 4, result);
            cacheSp.unlockCardIds(VideoPlayback.context, unlock_id);

            String success = isEnglish ? "Unlock success" : "\u89e3\u9501\u6210\u529f";
            Toast.makeText(VideoPlayback.context, success, Toast.LENGTH_LONG).show();

            // An id other than these three is still passed to unlockCardIds but sets no setBuyMofa
            // flag.
            if (result.equals("4000001")) {
                CommonSharePreferences.setBuyMofa1(VideoPlayback.context);
            } else if (result.equals("4000002")) {
                CommonSharePreferences.setBuyMofa2(VideoPlayback.context);
            } else if (result.equals("4000003")) {
                CommonSharePreferences.setBuyMofa3(VideoPlayback.context);
            }

            playback.closeUnlockPrompt();
            VideoPlayback.cardActivationHandler.cancel();
            playback.resumePlayback();
            AppConfig.cardPromptPending = false;
            AppConfig.isUnlocking = false;
        } else {
            // A non-numeric result is an error message from the server
            AppConfig.isUnlocking = false;
            AppConfig.cardPromptPending = false;
            Toast.makeText(VideoPlayback.context, result, Toast.LENGTH_LONG).show();

            playback.closeUnlockPrompt();
            VideoPlayback.cardActivationHandler.cancel();
            playback.resumePlayback();
        }
    }

    @Override
    protected Object doInBackground(Object... aobj) {
        return requestUnlock(aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleUnlockResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
