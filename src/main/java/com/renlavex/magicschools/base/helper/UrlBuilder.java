package com.renlavex.magicschools.base.helper;

import android.content.Context;

import com.renlavex.magicschools.base.base.AccessToken;
import com.renlavex.magicschools.base.util.Constant;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * URLs of the forum API: serverName + "mclientapi.php" with the user's access_token, and
 * callback=<mod>.<method>, params=<JSON array>, sign for a call.
 */
public class UrlBuilder {

	/** The forum endpoint with the access token that identifies the user. */
	public static String forumUrl(Context context) {
		// The token is appended without encoding, so it has to be URL-safe as stored.
		return new Constant().serverName(context) + "mclientapi.php?access_token="
				+ new AccessToken().getAccessToken(context);
	}

	/** The full GET URL of a forum call. */
	public static String buildUrl(Context context, String mod, String op, Object... data) {
		// callback and params are URL-encoded. The sign is lowercase hex and needs no encoding.
		return forumUrl(context) + "&callback=" + encode(mod + "." + op) + "&params="
				+ encode(toParams(data)) + "&sign=" + computeSign(context, mod, op, data);
	}

	/**
	 * A digest of the call; the backend's signing secret is not in the app, so the server does not
	 * check it.
	 */
	public static String computeSign(Context context, String mod, String method, Object... params) {
		try {
			StringBuilder sb = new StringBuilder();
			// The digest input is mod.method followed by the params JSON, e.g. forum.list[1,"a"].
			// Two hex digits per byte give 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest((mod + "." + method + toParams(params)).getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// If the digest fails, the sign is empty and the URL is still built.
			return "";
		}
	}

	/** JSON array text: numbers bare, null as null, anything else as an escaped string. */
	static String toParams(Object... data) {
		StringBuilder sb = new StringBuilder("[");
		// Null or empty data gives "[]".
		for (int i = 0; data != null && i < data.length; i++) {
			Object o = data[i];
			if (i > 0) sb.append(',');
			// Booleans are not Numbers, so true is sent as the string "true". For example, (3,
			// null, "x") gives [3,null,"x"].
			if (o == null || o instanceof Number) sb.append(o);
			else sb.append('"').append(escape(o.toString())).append('"');
		}
		return sb.append(']').toString();
	}

	/** The text as the inside of a JSON string: backslashes, quotes and line breaks escaped. */
	public static String escape(String s) {
		// Backslashes are replaced first; otherwise the backslashes added before quotes would be
		// doubled again. Other control characters such as tab pass unchanged.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// UTF-8 is always supported on Java, so this fallback is not reached.
			return s;
		}
	}
}
