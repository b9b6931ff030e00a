package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.os.Environment;

import com.renlavex.magicschools.R;

/**
 * Storage paths, the server address and a few app-wide flags.
 */
public class Constant {

	/** Storage root; "" until BaseActivity / BaseLandscapeActivity resolves it. */
	public static String sdcard_path = "";
	public static String APP_FILE_PATH = "";
	public static String CACHE_PATH = "";
	public static String PHOTO_FILE_PATH = "";

	public static final int LANGUAGE_CHINESE = 0;
	public static int languageType = LANGUAGE_CHINESE;

	/** The game-media zip; set from the server address by serverName. */
	public static String download_raz_magic_game1 = "";

	/** Pinyin word sounds, named <word>.mp3 (unpacked with the card videos). */
	public static String path_pinyipin = getExtSdcard() + "/raz_english/raz_card_video/";

	public static boolean isUpdate = false;
	public static boolean isDownload = false;

	/** Emoji codes by grid position: "[s:116]" .. "[s:152]" (drawables face116 .. face152). */
	public static String[] emotion = new String[37];
	static {
		// Position i holds code 116 + i, so the last of the 37 is 152.
		for (int i = 0; i < emotion.length; i++)
			emotion[i] = "[s:" + (116 + i) + "]";
	}

	/**
	 * path_pinyipin calls this when the class loads, so that path is fixed to the storage root of
	 * that moment.
	 */
	public static String getExtSdcard() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The API base URL, ending in "/". */
	public String serverName(Context ctx) {
		// server_url must end in '/' for the zip path below to join as a separate path part.
		String server = ctx.getString(R.string.server_url);
		// This is a side effect: the zip URL is set from the same server string each time.
		download_raz_magic_game1 = server + "download/magic_game.zip";
		return server;
	}
}
