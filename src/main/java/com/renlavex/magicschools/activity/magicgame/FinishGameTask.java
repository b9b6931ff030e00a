/*
 * Saves or reloads the player's game records on a worker thread, then folds them into the finish
 * screen on the UI thread. In both modes doInBackground parses the server reply into
 * activity.rankItems. onPostExecute copies the entry matching activity.gameId into rankItem. It
 * raises the stored game-1 level when this stage is higher and brings the stored star total in
 * line with the new sum.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.os.AsyncTask;

import com.renlavex.magicschools.base.helper.GameRecord;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.parser.GameDataParser;

import java.util.ArrayList;

class FinishGameTask extends AsyncTask<Object, Void, ArrayList<GameRecord>> {

	private final boolean loadOnly;
	final MagicGameFinishActivity activity;
	/**
	 * When loadOnly is true the task only fetches data; when false it saves the activity's round result
	 * first.
	 */
	FinishGameTask(MagicGameFinishActivity mfActivity, boolean loadOnly) {
		this.activity = mfActivity;
		this.loadOnly = loadOnly;
	}

	@Override
	protected ArrayList<GameRecord> doInBackground(Object... params) {
		String json = null;
		if (loadOnly) {
			json = CommonHTTP.getMagicGameData(activity.context);
		} else {
			// a failed round is saved one level lower
			if (activity.success) {
				json = CommonHTTP.saveMagicGameData(activity.context,
						activity.gameId, activity.level, activity.starCount);
			} else {
				json = CommonHTTP.saveMagicGameData(activity.context,
						activity.gameId, activity.level - 1, activity.starCount);
			}
		}
		// Replies that are null or contain "error_code" return null, and onPostExecute then
		// changes nothing.
		if (json != null && !json.contains("error_code")) {
			activity.rankItems = new GameDataParser().parseGameList(
					activity.context, json);
			return activity.rankItems;
		}
		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<GameRecord> result) {
		super.onPostExecute(result);
		int totalStars = 0;
		if (result != null) {
			int len = result.size();
			for (int i = 0; i < len; i++) {
				// Every entry's stars are added to the total, not just the entry for this game.
				totalStars = totalStars + result.get(i).stars;
				if (activity.gameId == result.get(i).gameId) {
					activity.rankItem.gameId = result.get(i).gameId;
					activity.rankItem.stage = result.get(i).stage;
					activity.rankItem.stars = result.get(i).stars;
				}
			}
			// Only game 1 has its stage kept, both in preferences and in
			// ConstantMagicGame.magic_game_level1; an equal or lower stage leaves both untouched.
			if (activity.rankItem.gameId == 1) {
				if (activity.rankItem.stage > CommonSharePreferences
						.getMagicGameLevel001(activity.context)) {
					CommonSharePreferences.setMagicGameLevel001(
							activity.context, activity.rankItem.stage);
					ConstantMagicGame.magic_game_level1 = activity.rankItem.stage;
				}
			}
			// 成绩的提交 相比上一次成绩的高低
			// 与上次相比 各自获取的星星数目
			if (totalStars > CommonSharePreferences.getStarAllNum(activity.context)) {
				CommonSharePreferences.setStarAllNum(activity.context,
						totalStars);
				CommonSharePreferences.clearStarNum(activity.context, 0);

				activity.starText.setText("星星数  " + totalStars);
			} else {
				// Example: a stored total of 30 and a new sum of 25 pass a difference of 5 to
				// clearStarNum, and an equal sum passes 0, the same as the branch above.
				int starDifference = CommonSharePreferences.getStarAllNum(activity.context)
						- totalStars;
				CommonSharePreferences.setStarAllNum(activity.context,
						totalStars);
				CommonSharePreferences.clearStarNum(activity.context, starDifference);

				activity.starText.setText("星星数  " + totalStars);
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
