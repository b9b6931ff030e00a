package com.renlavex.magicschools.base.server;

import android.content.Context;

import com.renlavex.magicschools.base.base.AccessToken;
import com.renlavex.magicschools.base.util.Constant;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The REST API: serverName + path + "?access_token=<token>" (+ "&" + query). Replies are returned
 * as received (objects or arrays), or null when the call fails.
 */
public class CommonInterfaces {

	/** The full URL; extra is appended as given, so it starts with "&" (e.g. "&cursor=0&fid=65"). */
	public String getUrlForGet(Context context, String path, String extra) {
		// A null extra adds nothing, so the token is then the whole query.
		return new Constant().serverName(context) + path + "?access_token="
				+ new AccessToken().getAccessToken(context) + (extra == null ? "" : extra);
	}

	/** GET with a query such as "range=week&baby_id=1" ("" for none). */
	public String getDataFromUrlByGet(Context context, String path, String query) {
		// The "&" is added here, so callers pass the query without it. For example, "range=week"
		// gives "...?access_token=T&range=week".
		return InteractingWithServer.getData(getUrlForGet(context, path,
				query == null || query.isEmpty() ? "" : "&" + query));
	}

	/** POST of the pairs as a UTF-8 form. */
	public String getDataFromUrlByPost(Context context, String path, List<NameValuePair> params) {
		// The URL carries only the token; the pairs go in the request body.
		return new InteractingWithServer().postData(getUrlForGet(context, path, ""), params);
	}
}
