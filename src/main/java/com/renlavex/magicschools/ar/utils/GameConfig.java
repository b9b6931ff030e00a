package com.renlavex.magicschools.ar.utils;

/**
 * Settings only the AR screen uses; the shared ones (card set, URLs, sequence mode, …) are in
 * AppConfig.
 */
public class GameConfig {

	public static boolean loadingDisabled = false;
	/** true: movies are the assets VideoPlayback/<name>.mp4; false: <name>.mp4 in raz_english/raz_card_video/. */
	public static boolean prefixPaths = false;
	/** Plays per target, reset when the AR screen opens. */
	public static int[] playCounts;

	/** Movie name per target, in data-set order: set 1 is raz_01..raz_78 plus the activation card. */
	public static String[] movieNames1 = names("raz_%02d", 79);
	public static String[] movieNames2 = names("pinyin_%d", 100);
	public static String[] movieNames3 = names("a_%d", 52);
	public static String[] movieNames4 = names("bag_%d", 100);
	static {
		// Index 78 is the last of the 79 slots. It holds the activation card in place of raz_79.
		movieNames1[78] = "jihuoka";
	}

	private static String[] names(String format, int count) {
		String[] names = new String[count];
		for (int i = 0; i < count; i++)
			names[i] = String.format(format, i + 1);
		return names;
	}
}
