package com.renlavex.magicschools.base.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The signed-in user, read from prefs "user_info" (keys uid, username, email, icon, phone). Sign-in
 * writes uid and phone there; the profile load adds the rest; logout clears the file.
 */
public class User {

	private final String uid, username, email, icon, phone;

	/**
	 * This is a snapshot: later writes to "user_info" are not seen, so build a new User after
	 * sign-in or after the profile load. Missing keys read as "".
	 */
	public User(Context context) {
		SharedPreferences p = prefs(context);
		uid = p.getString("uid", "");
		username = p.getString("username", "");
		email = p.getString("email", "");
		icon = p.getString("icon", "");
		phone = p.getString("phone", "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/** True from the moment sign-in stored the token until logout clears "user_info". */
	public static boolean isLogin(Context context) {
		// Only the uid decides this. A stored token without a uid counts as logged out.
		return prefs(context).getString("uid", "").length() > 0;
	}

	/** Trades the refresh token for new tokens (stored in "sp_access_token"); "" on success, else an error text. */
	public String tokenRefresh(Context context, String refreshToken) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "refresh_token"));
		params.add(new BasicNameValuePair("refresh_token", refreshToken));
		// The null phone means only the tokens change; uid and phone are kept.
		return AccessToken.requestToken(context, params, null);
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getIcon() {
		return icon;
	}

	public String getPhone() {
		return phone;
	}
}
