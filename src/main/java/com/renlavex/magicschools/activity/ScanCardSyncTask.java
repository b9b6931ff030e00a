/*
 * Syncs scanned-card records in the background for one game type, 1 or 2. It downloads the server
 * state, parses it into per-type strings, and uploads the local string when that string is
 * non-empty and differs from the server's. For type 1, the server record is first saved through
 * saveScanCardRecord1 before the local copy is read. The result, which is null on a failed
 * download, reaches finishSync, which does nothing further.
 */
package com.renlavex.magicschools.activity;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.parser.GameDataParser;

class ScanCardSyncTask extends AsyncTask<Object, Void, String> {
    final MyActivity.Page activity;
    private final int type;

    ScanCardSyncTask(MyActivity.Page page, int type) {
        activity = page;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String cards) {
        finishSync(cards);
    }

    protected void finishSync(String cards) {
        super.onPostExecute(cards);
    }

    @Override
    protected String doInBackground(Object... params) {
        return syncScanCard(params);
    }

    protected String syncScanCard(Object... params) {
        String json = CommonHTTP.getScanCardData(activity.context);
        // A null reply, or one containing "error_code", ends the sync with null, and nothing is
        // saved or uploaded.
        if (json == null || json.contains("error_code")) {
            return null;
        }
        // The 30 empty strings are replaced by parseCardStates' array. Indexing cardStatus[type]
        // then needs that array to have at least type plus 1 slots.
        String[] cardStatus = new String[30];
        for (int i = 0; i < 30; i++) {
            cardStatus[i] = "";
        }
        cardStatus = GameDataParser.parseCardStates(activity.context, json);
        String localCards = "";
        // Any type other than 1 or 2 leaves localCards empty, so nothing is uploaded and "" is
        // returned.
        if (type == 1) {
            ConstantMagicGame.saveScanCardRecord1(activity.context, cardStatus[type],
                    type);
            localCards = CommonSharePreferences.spGetScanCard1(activity.context);
        } else if (type == 2) {
            localCards = CommonSharePreferences.spGetScanCard2(activity.context);
        }
        if (!localCards.equals("")) {
            // Example: if local "1100" and server "1000" differ, the local string is uploaded.
            // Equal strings skip the upload.
            if (!localCards.equals(cardStatus[type])) {
                CommonHTTP.saveScanCardData(activity.context, type, localCards);
            }
        }
        return localCards;
    }
}
