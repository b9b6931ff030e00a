package com.renlavex.magicschools.base.helper;

import android.content.Context;

import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.Tools;

import java.io.File;

/**
 * The logout wipe, with what ClearDataConfirmListener clears itself ("user_info", purchases,
 * card records): deletes the downloaded lessons and games, and forgets the account's sign-in.
 */
public class AppDataCleaner {

	/** The account's sign-in token, forum session and baby; the next account starts without them. */
	private static final String[] ACCOUNT_PREFS = { "sp_access_token", "cookie", "baby_info", "sp_babyInfo" };

	public static void clean(Context context) {
		// Everything downloaded lives in raz_english; the folder itself and its .nomedia stay.
		File[] files = Constant.sdcard_path.equals("") ? null
				: new File(Constant.sdcard_path + "/raz_english/").listFiles();
		if (files != null) {
			Tools tools = new Tools();
			for (File file : files) {
				// Keeping .nomedia keeps the media scanner from indexing the lessons downloaded
				// later.
				if (!file.getName().equals(".nomedia"))
					tools.deleteFile(file);
			}
		}
		// clear() rather than deleting the files, since the preferences stay cached in memory.
		for (String name : ACCOUNT_PREFS)
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
