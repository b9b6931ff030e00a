/*
 * Fetches the all-time game ranking off the main thread, caches the raw reply in preferences and
 * parses it into the home fragment's allRanking field. When the reply fails or reports an error,
 * onPostExecute parses the cached text instead. On either path, the stored game level is raised to
 * the level in the ranking's own entry.
 */
package com.renlavex.magicschools.fragment;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class AllRankingTask extends AsyncTask<Object, Object, AllRanking> {
	final HomeFragment fragment;

	AllRankingTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected AllRanking doInBackground(Object... params) {

		// A reply counts as usable only when it is non-null and lacks the text "error_code".
		// Anything else makes doInBackground return null, which selects the cache branch in
		// onPostExecute.
		String response = CommonHTTP.getGameRanking(fragment.context, "all");
		AllRanking ranking = null;
		if (response != null && !response.contains("error_code")) {
			CommonSharePreferences.setAllRanking(fragment.context, response);
			fragment.allRanking = new AllRanking();
			fragment.allRanking = new GameDataParser().parseRankSummary(fragment.context, response);
			ranking = fragment.allRanking;
		}
		return ranking;
	}

	@Override
	protected void onPostExecute(AllRanking ranking) {
		super.onPostExecute(ranking);
		if (ranking != null) {
			// The level is stored only when higher (a reply without its own entry stores none), so
			// for example a stored 5 with a server 3 stays 5.
			if (fragment.allRanking.self != null && CommonSharePreferences.getMagicGameLevel001(fragment.context) < fragment.allRanking.self.level) {
				CommonSharePreferences.setMagicGameLevel001(fragment.context, fragment.allRanking.self.level);
			}
		} else {
			// An empty cached string means no reply was ever saved, so allRanking and the stored
			// level are left as they were.
			String cached = CommonSharePreferences.getAllRanking(fragment.context);
			if (!cached.equals("")) {
				fragment.allRanking = new AllRanking();
				fragment.allRanking = new GameDataParser().parseRankSummary(fragment.context, cached);
				if (fragment.allRanking.self != null && CommonSharePreferences.getMagicGameLevel001(fragment.context) < fragment.allRanking.self.level) {
					CommonSharePreferences.setMagicGameLevel001(fragment.context, fragment.allRanking.self.level);
				}
			}
		}
	}
}
