package com.renlavex.magicschools.base.helper;

import android.content.Context;

import com.renlavex.magicschools.base.base.Cookie;
import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.server.HttpPostPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Saves the user's avatar (users/update_icon, multipart part "icon") and name (users/update_profile)
 * on the server, and the new values in prefs "user_info".
 */
public class ProfileUpdater {

	/** Uploads the JPEG as the avatar; true when the server took it and its URL was stored. */
	public static boolean uploadAvatar(Context context, File file) {
		// getUrlForGet puts the access token in the URL. The pair list is empty, so the file is
		// the only form content.
		JSONObject o = object(HttpPostPic.post(new CommonInterfaces().getUrlForGet(context,
				"users/update_icon", ""), new ArrayList<NameValuePair>(), file, new Cookie(context)));
		// Success needs a non-empty "icon" URL in the reply. Anything else, including no reply,
		// returns false and leaves prefs untouched.
		if (o == null || o.optString("icon").length() == 0)
			return false;
		store(context, "icon", o.optString("icon"));
		return true;
	}

	/** Saves the username: "保存成功", else the server's error text. */
	public static String updateUsername(Context context, String username) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		JSONObject o = object(new CommonInterfaces().getDataFromUrlByPost(context, "users/update_profile", params));
		if (o == null)
			return "保存失败，请检查网络";
		// Success needs "username" echoed back, and it is the server's value, not the argument,
		// that gets stored.
		if (!o.has("username"))
			return o.optString("error", "保存失败");
		store(context, "username", o.optString("username"));
		return "保存成功";
	}

	private static void store(Context context, String key, String value) {
		// commit writes synchronously, so the new value is in prefs when the method returns.
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static JSONObject object(String json) {
		try {
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
