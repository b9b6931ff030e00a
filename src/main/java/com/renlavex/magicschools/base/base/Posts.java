package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.server.UrlValue;

/**
 * Favorite toggling goes through the shared UrlValue request path.
 */
public class Posts {
	/**
	 * 删除、添加收藏
	 * 
	 * @param context
	 * @param action
	 * @return
	 */
	public static String[] getThreadFav(Context context, String action,String tid) {
		// The action is sent as the method name under "thread", and tid is the only request
		// argument.
		String json = UrlValue.getDataAccordingUrl(context, "thread", action,new Object[]{tid});
		String[] result = ParseJson.parseDelThread(json);
		return result;
	}
}
