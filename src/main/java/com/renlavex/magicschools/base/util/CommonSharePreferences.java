package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local app state. The account's data (owned sets, scan records, game progress, rankings, a
 * pending scanned code) is kept in "common_base", which logout clears; the one-time hints are
 * kept in "common_tips" and survive logout.
 */
public class CommonSharePreferences {

	/**
	 * This is one hundred '0' characters, the record before any card is scanned.
	 */
	private static final String NO_SCANS = String.format("%0100d", 0);

	private static SharedPreferences base(Context context) {
		return context.getSharedPreferences("common_base", Context.MODE_PRIVATE);
	}

	private static SharedPreferences tips(Context context) {
		return context.getSharedPreferences("common_tips", Context.MODE_PRIVATE);
	}

	public static void clearAlreadyCommonBase(Context context) {
		// commit() writes to disk before it returns, as every setter in this class does. Its
		// result is not checked.
		base(context).edit().clear().commit();
	}

	/* card sets owned (set 4 shares set 3's flag) */
	public static boolean getBuyMofa1(Context context) {
		return base(context).getBoolean("buy_mofa1", false);
	}

	public static void setBuyMofa1(Context context) {
		// The setter can only store true. The flag goes back to false only when common_base is
		// cleared.
		base(context).edit().putBoolean("buy_mofa1", true).commit();
	}

	public static boolean getBuyMofa2(Context context) {
		return base(context).getBoolean("buy_mofa2", false);
	}

	public static void setBuyMofa2(Context context) {
		base(context).edit().putBoolean("buy_mofa2", true).commit();
	}

	public static boolean getBuyMofa3(Context context) {
		return base(context).getBoolean("buy_mofa3", false);
	}

	public static void setBuyMofa3(Context context) {
		base(context).edit().putBoolean("buy_mofa3", true).commit();
	}

	/* scan counts per card, one character '0'..'9' per card, 100 cards */
	public static String spGetScanCard1(Context context) {
		// NO_SCANS is returned until a record has been saved.
		return base(context).getString("scan_card1", NO_SCANS);
	}

	/**
	 * The record is stored as given, with no check on its length or characters.
	 */
	public static void spSetScanCard1(Context context, String record) {
		base(context).edit().putString("scan_card1", record).commit();
	}

	/**
	 * Like set 1, this defaults to NO_SCANS.
	 */
	public static String spGetScanCard2(Context context) {
		return base(context).getString("scan_card2", NO_SCANS);
	}

	/* cached ranking replies */
	public static String getAllRanking(Context context) {
		// This is empty until a reply has been cached.
		return base(context).getString("all_ranking", "");
	}

	public static void setAllRanking(Context context, String json) {
		base(context).edit().putString("all_ranking", json).commit();
	}

	public static String getWeekRanking(Context context) {
		return base(context).getString("week_ranking", "");
	}

	public static void setWeekRanking(Context context, String json) {
		base(context).edit().putString("week_ranking", json).commit();
	}

	/* magic game progress */
	public static int getMagicGameLevel001(Context context) {
		// This is 0 until a level is saved.
		return base(context).getInt("magic_game_level1", 0);
	}

	public static void setMagicGameLevel001(Context context, int level) {
		base(context).edit().putInt("magic_game_level1", level).commit();
	}

	/** Stars confirmed by the server. */
	public static int getStarAllNum(Context context) {
		return base(context).getInt("star_all_num", 0);
	}

	public static void setStarAllNum(Context context, int stars) {
		base(context).edit().putInt("star_all_num", stars).commit();
	}

	/** Stars earned and not yet confirmed: setStarNum adds a round's stars, clearStarNum sets the count. */
	public static int getStarNum(Context context) {
		return base(context).getInt("star_num", 0);
	}

	public static void setStarNum(Context context, int stars) {
		// This adds to the stored count. With 3 stored, setStarNum(ctx, 2) stores 5, and a
		// negative value lowers it.
		clearStarNum(context, getStarNum(context) + stars);
	}

	public static void clearStarNum(Context context, int stars) {
		// This overwrites the count, so clearStarNum(ctx, 0) resets the pending stars.
		base(context).edit().putInt("star_num", stars).commit();
	}

	/** true: words are heard whole; false: by their sounds (phonics). */
	public static boolean getMagicGame1Type(Context context) {
		// This defaults to true, whole words, until it is set.
		return base(context).getBoolean("magic_game1_type", true);
	}

	public static void setMagicGame1Type(Context context, boolean wholeWords) {
		base(context).edit().putBoolean("magic_game1_type", wholeWords).commit();
	}

	/** Phonics was switched on once on reaching level 6. */
	public static boolean getMagicGame1TypeForPindu(Context context) {
		return base(context).getBoolean("magic_game1_pindu", false);
	}

	public static void setMagicGame1TypeForPindu(Context context) {
		// This only ever writes true; logout clears it along with the rest of common_base.
		base(context).edit().putBoolean("magic_game1_pindu", true).commit();
	}

	/** A code scanned while logged out, unlocked after login. */
	public static String getErweima(Context context) {
		// This is empty when no code is pending.
		return base(context).getString("erweima", "");
	}

	public static void setErweima(Context context, String code) {
		base(context).edit().putString("erweima", code).commit();
	}

	/* hints: counts of plays, or flags set once played */
	public static int getErweimaTishi(Context context) {
		// These counts live in common_tips, so they survive logout, unlike the account data.
		return tips(context).getInt("erweima_tishi", 0);
	}

	public static void setErweimaTishi(Context context, int count) {
		tips(context).edit().putInt("erweima_tishi", count).commit();
	}

	public static int getMofaTishi(Context context) {
		return tips(context).getInt("mofa_tishi", 0);
	}

	public static void setMofaTishi(Context context, int count) {
		tips(context).edit().putInt("mofa_tishi", count).commit();
	}

	public static int getMofaTishi3(Context context) {
		return tips(context).getInt("mofa_tishi3", 0);
	}

	public static void setMofaTishi3(Context context, int count) {
		tips(context).edit().putInt("mofa_tishi3", count).commit();
	}

	/** true once the set-2 hint has played. */
	public static boolean getMagicTishi2(Context context) {
		return tips(context).getBoolean("magic_tishi2", false);
	}

	public static void setMagicTishi2(Context context) {
		tips(context).edit().putBoolean("magic_tishi2", true).commit();
	}

	/** true until the long pinyin hint has played once. */
	public static boolean getFlyChessMagicTishi(Context context) {
		// Unlike the other flags this defaults to true, and true means the hint has not played
		// yet.
		return tips(context).getBoolean("fly_chess_tishi", true);
	}

	public static void setFlyChessMagicTishi(Context context) {
		// Writes false. Only clearing common_tips would bring it back.
		tips(context).edit().putBoolean("fly_chess_tishi", false).commit();
	}
}
