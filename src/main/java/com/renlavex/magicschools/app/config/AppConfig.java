package com.renlavex.magicschools.app.config;

import android.content.Context;

import com.renlavex.magicschools.base.util.Constant;

/**
 * App-wide settings shared by the card list, the main screen, the scanner and the AR screen. One
 * field per role; init must run before use (InitApplication.onCreate).
 */
public class AppConfig {

	/** Card set 1..4 chosen in the list; the AR screen, the scanner's shop page and activation follow it. */
	public static int selectedCardSet = 1;

	/** Video packs of the card sets, on the server (see init). */
	public static String card1VideoUrl = "";
	/**
	 * All video URLs stay empty strings until init fills them.
	 */
	public static String card1ExtraVideoUrl = "";
	public static String card1AllVideosUrl = "";
	public static String card2VideoUrl = "";
	public static String card3VideoUrl = "";
	public static String card4VideoUrl = "";

	/** 1 = the user owns the selected set. */
	public static int payState = 0;
	/** Trial play: the AR screen asks for the activation card. */
	public static boolean playOnline = false;
	/** Play was chosen (or login to play); the main screen plays on return, cleared when it opens the AR screen or that closes. */
	public static boolean playRequested = false;
	public static boolean resetOnResume = false;
	public static boolean loginRequired = true;

	/** Folder holding mp3/ tips. */
	public static String resourceRoot = Constant.getExtSdcard() + "/raz_english/";

	/** Last card (set) shown in AR; kept in CacheSp "sp_record_card". */
	public static int recordCardId = 0;

	/** An activation scan is pending (the scanned code waits in CommonSharePreferences.getErweima). */
	public static boolean cardPromptPending = false;
	public static boolean isUnlocking = false;

	/** Sequence mode: videoIds must be played in order. */
	public static boolean isSequenceMode = false;
	/**
	 * Null until assigned; check before indexing with currentIndex.
	 */
	public static String[] videoIds;
	public static boolean[] watchedFlags;
	public static int videoCount = 0;
	public static int currentIndex = 0;
	public static String currentVideoId;

	/**
	 * Calling it again recomputes every URL from the current server name.
	 */
	public static void init(Context ctx) {
		// serverName must end with "/" for these URLs to form, e.g. serverName +
		// "download/raz_01.zip".
		String download = new Constant().serverName(ctx) + "download/";
		card1VideoUrl = download + "raz_01.zip";
		card1ExtraVideoUrl = download + "raz_20.zip";
		card1AllVideosUrl = download + "raz_all.zip";
		card2VideoUrl = download + "bag.zip";
		card3VideoUrl = download + "a_1.zip";
		card4VideoUrl = download + "bag_1.zip";
	}
}
