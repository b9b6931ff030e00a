/*
 * Syncs one card type's scan record with the server for EnglishCardListActivity. doInBackground
 * fetches the server data and parses it into records indexed by card type, then reads the local
 * record for type 1 or 2. If the local record is non-empty and differs from the server entry, it
 * is uploaded. onPostExecute then refreshes the activity's adapter. Any other card type gets an
 * empty local record and no upload.
 */
package com.renlavex.magicschools.activity;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.parser.GameDataParser;

class ScanCardTask extends AsyncTask {

    final EnglishCardListActivity activity;
    private final int cardType;

    ScanCardTask(EnglishCardListActivity activity, int cardType) {
        super();
        this.activity = activity;
        this.cardType = cardType;
    }

    protected String fetchScanCard(Object... params) {
        String json = CommonHTTP.getScanCardData(activity.context);
        // A null response, or one containing "error_code", makes the task return null without
        // touching local or server data.
        if (json != null && !json.contains("error_code")) {
            String serverRecords[] = new String[30];
            for (int i = 0; i < 30; i++) {
                serverRecords[i] = "";
            }
            // serverRecords is indexed directly by cardType, so type 1 reads index 1 and type 2
            // reads index 2.
            serverRecords = GameDataParser.parseCardStates(activity.context, json);

            String localRecord = "";
            if (cardType == 1) {
                // For type 1 the server record is saved through ConstantMagicGame before the local
                // record is read, so the value compared below is read after that save.
                ConstantMagicGame.saveScanCardRecord1(activity.context, serverRecords[cardType], cardType);
                localRecord = CommonSharePreferences.spGetScanCard1(activity.context);
            } else if (cardType == 2) {
                localRecord = CommonSharePreferences.spGetScanCard2(activity.context);
            }

            if (!localRecord.equals("")) {
                // Example: a local "110" against a server "100" uploads "110"; whether or not an
                // upload happens, the local record is what the task returns.
                if (!localRecord.equals(serverRecords[cardType])) { //本地和服务器不相同
                    CommonHTTP.saveScanCardData(activity.context, cardType, localRecord);
                    return localRecord;
                }
            }

            return localRecord;
        }
        return null;
    }

    protected void refreshList(String result) {
        super.onPostExecute(result);
        // The result string is not used; the list is redrawn whenever the adapter exists.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchScanCard(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        refreshList((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
