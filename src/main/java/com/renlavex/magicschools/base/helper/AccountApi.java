package com.renlavex.magicschools.base.helper;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account calls of the phone login: registration (users/register), the account check
 * (users/check) and the profile (users/profile, stored in prefs "user_info").
 */
public class AccountApi {

	/** The signed-in user's profile into "user_info" (uid, username, email, icon, phone); the arguments are unused. */
	public void loadUserProfile(Context context, String uid, String extra) {
		JSONObject o = object(new CommonInterfaces().getDataFromUrlByGet(context, "users/profile", ""));
		// A reply with "error_code" is a REST error, so the stored profile is left as it was.
		if (o == null || o.has("error_code"))
			return;
		// optString gives "" for a missing field, so an absent field overwrites the stored value
		// with an empty one. commit writes synchronously.
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("uid", o.optString("uid")).putString("username", o.optString("username"))
				.putString("email", o.optString("email")).putString("icon", o.optString("icon"))
				.putString("phone", o.optString("phone")).commit();
	}

	/** Registers the phone with its SMS code: "注册成功", the server's error text, or null without a reply. */
	public String registerAccount(Context context, String type, String phone, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		JSONObject o = object(new InteractingWithServer().postData(new Constant().serverName(context)
				+ "users/register", params));
		if (o == null)
			return null;
		// Success is judged only by a non-empty "uid". Without one, the server's "error" text is
		// returned, or "注册失败" when there is none.
		return o.optString("uid").length() > 0 ? "注册成功" : o.optString("error", "注册失败");
	}

	/** The accounts of the signed-in phone: {error or null, list of uids or null}. */
	public static Object[] checkUserByPhone(Context context, String phone, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		JSONObject o = object(new CommonInterfaces().getDataFromUrlByPost(context, "users/check", params));
		// Both slots stay null when there is no reply, the reply does not parse, or it has neither
		// "error" nor "users".
		Object[] result = new Object[2];
		JSONArray users = o == null ? null : o.optJSONArray("users");
		// A non-empty "error" wins over a "users" array in the same reply.
		if (o != null && o.optString("error").length() > 0) {
			result[0] = o.optString("error");
		} else if (users != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < users.length(); i++)
				list.add(users.optString(i));
			result[1] = list;
		}
		return result;
	}

	private static JSONObject object(String json) {
		try {
			// Text that is not a JSON object, such as an array reply, gives null just as no reply
			// does.
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
