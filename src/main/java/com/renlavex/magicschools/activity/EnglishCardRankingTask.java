/*
 * Fetches the overall game ranking in the background, saves the raw JSON in shared preferences and
 * the parsed result in activity.dataCache. On the UI thread it then raises the stored game level
 * if the ranking's own level is higher. If the fetch gives null or an error reply, doInBackground
 * returns null and the last saved JSON is parsed instead.
 */
package com.renlavex.magicschools.activity;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class EnglishCardRankingTask extends AsyncTask<Object, Object, AllRanking> {
    final EnglishCardListActivity activity;

    EnglishCardRankingTask(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected AllRanking doInBackground(Object... params) {
        return loadRanking(params);
    }

    @Override
    protected void onPostExecute(AllRanking result) {
        showRanking(result);
    }

    protected AllRanking loadRanking(Object... params) {
        String json = CommonHTTP.getGameRanking(activity.context, "all");
        // A reply counts as an error if "error_code" appears anywhere in it.
        if (json != null && !json.contains("error_code")) {
            CommonSharePreferences.setAllRanking(activity.context, json);
            activity.dataCache = new AllRanking();
            // The new AllRanking on the line above is replaced immediately by the parser's result.
            activity.dataCache = new GameDataParser().parseRankSummary(activity.context, json);
            return activity.dataCache;
        } else
            return null;
    }

    protected void showRanking(AllRanking result) {
        super.onPostExecute(result);
        // A non-null result means loadRanking has just set dataCache to this same object.
        if (result != null) {
            // The stored level only ever rises; a lower ranking level, or a reply without its own
            // entry, never overwrites it.
            if (activity.dataCache.self != null && CommonSharePreferences.getMagicGameLevel001(activity.context) < activity.dataCache.self.level) {
                CommonSharePreferences.setMagicGameLevel001(activity.context, activity.dataCache.self.level);

            }
        } else {
            // Fallback after a failed fetch reparses the JSON saved by an earlier successful one;
            // when nothing usable is stored, dataCache is left unchanged.
            String json = CommonSharePreferences.getAllRanking(activity.context);
            if (!json.equals("")) {
                activity.dataCache = new AllRanking();
                activity.dataCache = new GameDataParser().parseRankSummary(activity.context, json);
                // Same rule as the success path: stored 3 with self.level 5 stores 5, while stored
                // 5 with self.level 3 keeps 5.
                if (activity.dataCache.self != null && CommonSharePreferences.getMagicGameLevel001(activity.context) < activity.dataCache.self.level) {
                    CommonSharePreferences.setMagicGameLevel001(activity.context, activity.dataCache.self.level);

                }
            }
        }
    }
}
