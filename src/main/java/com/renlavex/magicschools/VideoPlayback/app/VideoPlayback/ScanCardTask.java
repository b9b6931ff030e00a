/*
 * Background task that fetches scan-card data from the server and compares it with the locally
 * stored scan record for card index 1 or 2. When the two differ, it uploads the local record. The
 * result passed to onPostExecute is the local record, or null when the fetch failed, and
 * handleScanResult only forwards it to the superclass.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.parser.GameDataParser;

class ScanCardTask extends AsyncTask {
    private final int cardIndex;
    final VideoPlayback playback;

    ScanCardTask(VideoPlayback videoPlayback, int index) {
        super();
        playback = videoPlayback;
        cardIndex = index;
    }

    protected String loadScanCardData(Object... params) {
        String jsonData = CommonHTTP.getScanCardData(VideoPlayback.context);
        // A null response, or one containing error_code, ends the task here with a null result.
        if (jsonData == null || jsonData.contains("error_code")) {
            return null;
        }

        String[] emptyCards = new String[30];
        for (int j = 0; j < 30; j++) {
            emptyCards[j] = "";
        }

        // The parsed array is indexed by cardIndex directly, so cardIndex 1 reads its second
        // element.
        String[] serverCards = GameDataParser.parseCardStates(VideoPlayback.context, jsonData);
        String scanCard = "";

        // Index 1 first saves the server value with saveScanCardRecord1 and then reads the local
        // record back, while index 2 only reads. Any other index leaves scanCard empty, which
        // skips the upload and returns an empty string.
        if (cardIndex == 1) {
            ConstantMagicGame.saveScanCardRecord1(VideoPlayback.context, serverCards[cardIndex], cardIndex);
            scanCard = CommonSharePreferences.spGetScanCard1(VideoPlayback.context);
        } else if (cardIndex == 2) {
            scanCard = CommonSharePreferences.spGetScanCard2(VideoPlayback.context);
        }

        // Upload the local record when it differs from the server's
        if (!scanCard.equals("")) {
            // Both return statements yield scanCard, so the upload adds only a side effect and
            // does not change the result.
            if (!scanCard.equals(serverCards[cardIndex])) {
                CommonHTTP.saveScanCardData(VideoPlayback.context, cardIndex, scanCard);
                return scanCard;
            }
        }

        return scanCard;
    }

    protected void handleScanResult(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadScanCardData(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleScanResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
