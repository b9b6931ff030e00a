/*
 * Turns server JSON replies into app objects: card states into a 30-slot string array, game
 * records into a list, and rankings into WeekRanking and AllRanking, each with a self entry and a
 * list of other entries. Every parser treats a null reply, or one containing "errCode" anywhere in
 * its text, as failure and returns null. JSON errors are printed, not thrown, so callers only see
 * the value built before the error.
 */
package com.renlavex.magicschools.parser;

import android.content.Context;

import com.renlavex.magicschools.base.helper.GameRecord;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.helper.RankingEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDataParser {

	public static String[] parseCardStates(Context context, String json) {
		String[] states = null;

		try {
			if (json != null && !json.contains("errCode")) {
				JSONArray jArray = new JSONArray(json.trim());
				int length = jArray.length();
				// Slots start as empty strings so a card absent from the reply reads "" rather
				// than null.
				states = new String[30];
				for (int i = 0; i < 30; i++) {
					states[i] = "";
				}
				for (int j = 0; j < length; j++) {
					// card_id picks the slot and must lie in 0 to 29; a missing id reads 0 and a
					// repeated id keeps the last state. E.g. [{"card_id":3,"state":" on "}] sets
					// slot 3 to "on". A JSON error inside this loop returns the array partly
					// filled.
					states[jArray.getJSONObject(j).optInt("card_id")] = jArray
							.getJSONObject(j).optString("state").trim();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return states;
	}

	public ArrayList<GameRecord> parseGameList(Context context, String json) {
		ArrayList<GameRecord> records = new ArrayList<GameRecord>();

		try {
			// Returns null for a null or error reply but an empty list for "[]", so callers can
			// tell the two apart.
			if (json == null || (json != null && json.contains("errCode"))) {
				records = null;
			} else {
				JSONArray jArray = new JSONArray(json);
				int length = jArray.length();
				// Any exception, including a malformed element, stops the loop and returns the
				// records read so far.
				for (int i = 0; i < length; i++) {
					GameRecord record = new GameRecord();
					// The GameRecord fields take game_id, stage and star in that order; any
					// missing key reads as 0.
					record.gameId = jArray.getJSONObject(i).optInt("game_id");
					record.stage = jArray.getJSONObject(i).optInt("stage");
					record.stars = jArray.getJSONObject(i).optInt("star");
					records.add(record);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * A null, "null" or error reply gives null; a missing "self" or "items" key gives a ranking
	 * whose self or items may still be unset.
	 */
	public WeekRanking parseRankResult(Context context, String json) {
		WeekRanking ranking = new WeekRanking();

		try {
			if (json == null || (json != null && json.contains("errCode"))
					|| json.equals("null")) {
				ranking = null;
			} else {
				JSONObject jObject = new JSONObject(json);
				JSONObject selfObject = jObject.getJSONObject("self");
				RankingEntry self = new RankingEntry();
				// The self entry stores star, stage and rank in score, level and rank; child
				// entries leave rank unset.
				self.score = selfObject.optInt("star");
				self.level = selfObject.optInt("stage");
				self.rank = selfObject.optInt("rank");
				ranking.self = self;
				ArrayList<RankingEntry> list = new ArrayList<RankingEntry>();
				JSONArray jArray = jObject.getJSONArray("items");
				int length = jArray.length();
				for (int i = 0; i < length; i++) {
					RankingEntry childItem = new RankingEntry();
					// optString gives "" for a missing name, and optInt gives 0 for a missing star
					// or stage.
					childItem.name = jArray.getJSONObject(i).optString("name");
					childItem.score = jArray.getJSONObject(i).optInt("star");
					childItem.level = jArray.getJSONObject(i).optInt("stage");
					list.add(childItem);
				}
				ranking.items = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ranking;
	}

	/**
	 * Same parsing as parseRankResult but fills an AllRanking.
	 */
	public AllRanking parseRankSummary(Context context, String json) {
		// Follows the same steps as parseRankResult, so a change to the reply format must be made
		// in both.
		AllRanking ranking = new AllRanking();

		try {
			if (json == null || (json != null && json.contains("errCode"))
					|| json.equals("null")) {
				ranking = null;
			} else {
				JSONObject jObject = new JSONObject(json);
				JSONObject selfObject = jObject.getJSONObject("self");
				RankingEntry self = new RankingEntry();
				self.score = selfObject.optInt("star");
				self.level = selfObject.optInt("stage");
				self.rank = selfObject.optInt("rank");
				ranking.self = self;
				ArrayList<RankingEntry> list = new ArrayList<RankingEntry>();
				JSONArray jArray = jObject.getJSONArray("items");
				int length = jArray.length();
				for (int i = 0; i < length; i++) {
					RankingEntry childItem = new RankingEntry();
					childItem.name = jArray.getJSONObject(i).optString("name");
					childItem.score = jArray.getJSONObject(i).optInt("star");
					childItem.level = jArray.getJSONObject(i).optInt("stage");
					list.add(childItem);
				}
				ranking.items = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ranking;
	}
}
