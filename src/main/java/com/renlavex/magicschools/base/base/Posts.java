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
	 * @param fid
	 * @return
	 */
	public static String[] getThreadFav(Context context, String fid,String tid) {
		// The fid argument is sent as the action name under "thread", and tid is the only request
		// argument.
		String json = UrlValue.getDataAccordingUrl(context, "thread", fid,new Object[]{tid});
		String[] position = ParseJson.parseDelThread(json);
		return position;
	}
}
