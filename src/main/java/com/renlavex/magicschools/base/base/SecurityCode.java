/*
 * Asks the server to send an authorization code to a phone number, and reports the "error" field
 * of the reply. securityCodeInfo posts the phone and client id as form pairs, then passes the
 * reply to parseSecurityCode.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCode {

	/**
	 * 解析获取安全码
	 * 
	 * @param json
	 * @return
	 */
	public static String parseSecurityCode(String json) {
		// The result is null for a null or empty reply, or when the JSON cannot be parsed. When
		// the reply has no "error" key, it is "", because org.json optString defaults to an empty
		// string.
		if (json == null || json.equals("")) {
			return null;
		}

		String error = null;

		if (json != null && !json.equals("") && json.length() > 0) {
			try {
				JSONObject jo = new JSONObject(json);
				error = jo.optString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return error;
	}

	/**
	 * 获取电话安全码
	 * 
	 * @param context
	 * @param telPhone
	 * @return
	 */
	public static String securityCodeInfo(Context context, String telPhone) {
		Constant constant = new Constant();
		// The endpoint is appended to the server base from Constant, and the parameters travel in
		// the POST body, not in this URL.
		String url = constant.serverName(context) + "oauth2/authcode?";
		List params = new ArrayList();
		params.add(new BasicNameValuePair("phone", telPhone));
		params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		InteractingWithServer i = new InteractingWithServer();
		String json = i.postData(url, params);
		return parseSecurityCode(json);
	}
}
