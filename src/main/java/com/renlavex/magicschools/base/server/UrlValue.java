package com.renlavex.magicschools.base.server;

import android.content.Context;

import com.renlavex.magicschools.base.base.Cookie;
import com.renlavex.magicschools.base.helper.UrlBuilder;

/** A forum API call by module and method with positional arguments (a GET). */
public class UrlValue {

	/** The reply object as text, or null when the call fails. */
	public static String getDataAccordingUrl(Context context, String mod, String method, Object... params) {
		// Each call builds a new InteractWithServer and reads the stored login cookie from
		// context.
		return new InteractWithServer().getJsonObj(UrlBuilder.buildUrl(context, mod, method, params),
				new Cookie(context));
	}
}
