/*
 * Fetches the weekly ranking for the finish screen with a limit argument of 1, caches the reply
 * and parses it into activity.rankData on the worker thread. On the UI thread, the player's own
 * rank and score from the self entry fill scoreText and starText. If the fetch failed or has no
 * self entry, the cached weekly ranking is parsed and used instead.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class WeekRankingTask extends AsyncTask<Object, Void, WeekRanking> {
	final MagicGameFinishActivity activity;

	WeekRankingTask(MagicGameFinishActivity finishActivity) {
		this.activity = finishActivity;
	}

	@Override
	protected WeekRanking doInBackground(Object... params) {
		String json = CommonHTTP.getGameRankingLimit(activity.context,
				"week", 1);
		if (json != null && !json.contains("error_code")) {
			// This writes the same weekly cache that PaihangWeekTask reads and writes, so either
			// task's latest good reply is the fallback for both.
			CommonSharePreferences.setWeekRanking(activity.context, json);
			activity.rankData = new WeekRanking();
			activity.rankData = (new GameDataParser()).parseRankResult(
					activity.context, json);
			return activity.rankData;
		}
		return null;
	}

	@Override
	protected void onPostExecute(WeekRanking result) {
		super.onPostExecute(result);
		if (result != null && result.self != null) {
			activity.scoreText.setText("我的排行  " + result.self.rank);
			// The score is read through activity.rankData, which the worker thread set to the same
			// object passed in as result.
			activity.starText.setText("星星数  " + activity.rankData.self.score);
		} else {
			String json = CommonSharePreferences
					.getWeekRanking(activity.context);
			// An empty cache means nothing was ever stored, and a reply without its "self" entry
			// has no own rank; the labels then keep their old text.
			if (!json.equals("")) {
				activity.rankData = new WeekRanking();
				activity.rankData = (new GameDataParser()).parseRankResult(
						activity.context, json);
				if (activity.rankData.self != null) {
					activity.scoreText.setText("我的排行  " + activity.rankData.self.rank);
					activity.starText.setText("星星数  "
							+ activity.rankData.self.score);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
