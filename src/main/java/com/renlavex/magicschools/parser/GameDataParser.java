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

	/**
	 * Returns 30 slots indexed by card_id; slots no entry names stay "", and null comes back for
	 * an error reply.
	 */
	public static String[] parseCardStates(Context context, String str) {
		String[] strArray = null;

		try {
			if (str != null && !str.contains("errCode")) {
				JSONArray jArray = new JSONArray(str.trim());
				int length = jArray.length();
				strArray = new String[30];
				for (int i = 0; i < 30; i++) {
					strArray[i] = "";
				}
				for (int j = 0; j < length; j++) {
					// A card_id outside 0 to 29 throws ArrayIndexOutOfBoundsException, which is
					// not caught; with duplicate ids the later entry wins, and a missing card_id
					// becomes 0.
					strArray[jArray.getJSONObject(j).optInt("card_id")] = jArray
							.getJSONObject(j).optString("state").trim();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strArray;
	}

	/**
	 * Returns null for a null or error reply; a parse failure returns the entries read so far
	 * because the catch takes any Exception.
	 */
	public ArrayList<GameRecord> parseGameList(Context context, String str) {
		ArrayList<GameRecord> triples = new ArrayList<GameRecord>();

		try {
			if (str == null || (str != null && str.contains("errCode"))) {
				triples = null;
			} else {
				JSONArray jArray = new JSONArray(str);
				int length = jArray.length();
				for (int i = 0; i < length; i++) {
					GameRecord s = new GameRecord();
					// The GameRecord fields take game_id, stage and star in that order; any
					// missing key reads as 0.
					s.gameId = jArray.getJSONObject(i).optInt("game_id");
					s.stage = jArray.getJSONObject(i).optInt("stage");
					s.stars = jArray.getJSONObject(i).optInt("star");
					triples.add(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return triples;
	}

	/**
	 * A null, "null" or error reply gives null; a missing "self" or "items" key gives a bundle
	 * whose root or children may still be unset.
	 */
	public WeekRanking parseRankResult(Context context, String str) {
		WeekRanking treeEntry = new WeekRanking();

		try {
			if (str == null || (str != null && str.contains("errCode"))
					|| str.equals("null")) {
				treeEntry = null;
			} else {
				JSONObject jObject = new JSONObject(str);
				JSONObject selfObject = jObject.getJSONObject("self");
				RankingEntry group = new RankingEntry();
				// The self entry stores star, stage and rank in score, level and rank; child
				// entries leave rank unset.
				group.score = selfObject.optInt("star");
				group.level = selfObject.optInt("stage");
				group.rank = selfObject.optInt("rank");
				treeEntry.root = group;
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
				treeEntry.children = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return treeEntry;
	}

	/**
	 * Same parsing as parseRankResult but fills an AllRanking.
	 */
	public AllRanking parseRankSummary(Context context, String str) {
		AllRanking treeEntry = new AllRanking();

		try {
			if (str == null || (str != null && str.contains("errCode"))
					|| str.equals("null")) {
				treeEntry = null;
			} else {
				JSONObject jObject = new JSONObject(str);
				JSONObject selfObject = jObject.getJSONObject("self");
				RankingEntry group = new RankingEntry();
				group.score = selfObject.optInt("star");
				group.level = selfObject.optInt("stage");
				group.rank = selfObject.optInt("rank");
				treeEntry.root = group;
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
				treeEntry.children = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return treeEntry;
	}
}
