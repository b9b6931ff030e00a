/*
 * Fetches the overall game ranking on a worker thread, caches the raw reply in shared preferences
 * and parses it into the activity's allRankData. onPostExecute then runs on the UI thread. With a
 * usable result it updates the hint. Otherwise it re-parses the last cached reply, so allRankData
 * still gets filled when the fetch fails.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class AllRankingTask extends AsyncTask<Object, Void, AllRanking> {
	final MagicPaihangActivity activity;
	AllRankingTask(MagicPaihangActivity paihangActivity) {
		this.activity = paihangActivity;
	}

	@Override
	protected AllRanking doInBackground(Object... params) {
		String all = CommonHTTP.getGameRanking(activity.context, "all");
		// A null reply, or any body containing "error_code", counts as a failure: nothing is
		// cached and null is returned.
		if (all != null && !all.contains("error_code")) {
			CommonSharePreferences.setAllRanking(activity.context, all);
			activity.allRankData = new AllRanking();
			activity.allRankData = (new GameDataParser()).parseRankSummary(
					activity.context, all);
			return activity.allRankData;
		}
		return null;
	}

	@Override
	protected void onPostExecute(AllRanking result) {
		super.onPostExecute(result);
		// A parsed result that has no self entry also takes the cache path below.
		if (result != null && result.self != null) {
			activity.updateHintVisibility();
		} else {
			String json = CommonSharePreferences
					.getAllRanking(activity.context);
			if (!json.equals("")) {
				activity.allRankData = new AllRanking();
				activity.allRankData = (new GameDataParser()).parseRankSummary(
						activity.context, json);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
