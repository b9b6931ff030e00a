package com.renlavex.magicschools.base.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OAuth tokens, kept in prefs "sp_access_token" (keys access_token, refresh_token), from the
 * token endpoint oauth2/access_token.
 */
public class AccessToken {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sp_access_token", Context.MODE_PRIVATE);
	}

	/** The stored access token, or "". */
	public String getAccessToken(Context context) {
		return prefs(context).getString("access_token", "");
	}

	/**
	 * Signs in with grant type "phone", the phone and its SMS code. Returns "" on success, after
	 * storing the tokens and the login marker (uid and phone in prefs "user_info"); "404" when the
	 * phone has no account; otherwise an error text. The reply is always stored, so the flag and
	 * the last argument are not used.
	 */
	public String getAccessTokenData(Context context, String grantType, boolean save, String phone,
			String code, String extra) {
		// Only grant type, phone and code are set here; requestToken adds the client id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", grantType));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		return requestToken(context, params, phone);
	}

	/** Posts to the token endpoint and stores the reply; a null phone leaves "user_info" alone. */
	static String requestToken(Context context, List<NameValuePair> params, String phone) {
		// Added here so that both sign-in and token refresh send the client id.
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		String json = new InteractingWithServer().postData(new Constant().serverName(context)
				+ "oauth2/access_token", params);
		// When there is no reply at all, a fixed error text is returned instead of a server
		// message.
		if (json == null)
			return "网络异常";
		try {
			JSONObject o = new JSONObject(json);
			String error = o.optString("error_code");
			// A non-empty error_code means failure. "404" is returned as it is, so callers can
			// tell an unknown phone; otherwise the error text is returned, or the code when there
			// is none.
			if (error.length() > 0)
				return error.equals("404") ? error : o.optString("error", error);
			// commit writes synchronously, so the tokens are stored before "" is returned.
			prefs(context).edit().putString("access_token", o.optString("access_token"))
					.putString("refresh_token", o.optString("refresh_token")).commit();
			// Only sign-in passes a phone. A refresh leaves uid and phone in "user_info"
			// unchanged.
			if (phone != null)
				User.prefs(context).edit().putString("uid", o.optString("uid")).putString("phone", phone).commit();
			return "";
		} catch (JSONException e) {
			// A reply that is not JSON is returned whole as the error text.
			return json;
		}
	}
}
