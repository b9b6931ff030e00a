/*
 * Loads the weekly ranking for the ranking screen. The worker thread fetches it, caches the raw
 * reply and parses it into weekRankData, returning null for a null reply or one containing
 * "error_code". On the UI thread, a good result, or else a non-empty cached copy parsed as a
 * fallback, triggers setRankData(true). getAllRanking is called both before and after that step.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.parser.GameDataParser;

class PaihangWeekTask extends AsyncTask<Object, Void, WeekRanking> {
	final MagicPaihangActivity activity;

	PaihangWeekTask(MagicPaihangActivity paihangActivity) {
		this.activity = paihangActivity;
	}

	@Override
	protected WeekRanking doInBackground(Object... params) {
		String week = CommonHTTP.getGameRanking(activity.context, "week");
		if (week != null && !week.contains("error_code")) {
			CommonSharePreferences.setWeekRanking(activity.context, week);
			activity.weekRankData = new WeekRanking();
			activity.weekRankData = (new GameDataParser()).parseRankResult(
					activity.context, week);
			return activity.weekRankData;
		}
		return null;
	}

	@Override
	protected void onPostExecute(WeekRanking result) {
		super.onPostExecute(result);
		activity.getAllRanking();
		if (result != null) {
			activity.setRankData(true);
		} else {
			String json = CommonSharePreferences
					.getWeekRanking(activity.context);
			// With neither fresh data nor a cached copy, setRankData is skipped and the screen
			// keeps what it already shows.
			if (!json.equals("")) {
				activity.weekRankData = new WeekRanking();
				activity.weekRankData = (new GameDataParser()).parseRankResult(
						activity.context, json);
				activity.setRankData(true);
			}
		}
		activity.getAllRanking();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
