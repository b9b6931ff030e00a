/*
 * Fetches the weekly ranking off the main thread, caches the raw reply and parses it into the
 * fragment's weekRanking field. When the reply fails or reports an error, it parses the cached
 * text instead. It then writes the player's rank into rankText.
 */
package com.renlavex.magicschools.fragment;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class WeekRankingTask extends AsyncTask<Object, Object, WeekRanking> {
	final HomeFragment fragment;

	WeekRankingTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected WeekRanking doInBackground(Object... params) {

		String response = CommonHTTP.getGameRanking(fragment.context, "week");
		WeekRanking ranking = null;
		// A null reply, or one containing "error_code", returns null, which selects the cache
		// branch in onPostExecute.
		if (response != null && !response.contains("error_code")) {
			CommonSharePreferences.setWeekRanking(fragment.context, response);
			fragment.weekRanking = new WeekRanking();
			fragment.weekRanking = new GameDataParser().parseRankResult(fragment.context, response);
			ranking = fragment.weekRanking;
		}
		return ranking;
	}

	@Override
	protected void onPostExecute(WeekRanking ranking) {
		super.onPostExecute(ranking);
		if (ranking == null) {
			String cached = CommonSharePreferences.getWeekRanking(fragment.context);
			// An empty cache leaves weekRanking as it was, so the rank shown may come from an
			// earlier result still held in that field.
			if (!cached.equals("")) {
				fragment.weekRanking = new WeekRanking();
				fragment.weekRanking = new GameDataParser().parseRankResult(fragment.context, cached);
			}
		}
		if (fragment.weekRanking != null && fragment.weekRanking.self != null) {
			// Shows the rank from whichever source filled weekRanking, the fresh reply or the
			// cache; a reply without its "self" entry leaves the text as it is.
			fragment.rankText.setText("排行：" + fragment.weekRanking.self.rank);
		}
	}
}
