/*
 * Sends the device push token to the server's "global/update_token" endpoint, either directly with
 * globalUpdateToken or on a new background thread with threadPushToken.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.renlavex.magicschools.base.common.StringUtil;

public class Global {
	/*
	 *开线程上传token信息
	 *@param context
	 *@param deviceToken
	 */
	public static void threadPushToken(final Context context,final String deviceToken) {
		// The post runs on a new thread so the caller does not wait on the network; its result is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blank tokens are skipped only here; globalUpdateToken itself sends whatever it
				// is given.
				if (!StringUtil.isBlank(deviceToken))
					globalUpdateToken(context, deviceToken);
			}
		}).start();
	}
	/*
	 *上传token信息
	 *@param context
	 *@param deviceToken
	 */
	public static String globalUpdateToken(Context context, String deviceToken) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", deviceToken));
		CommonInterfaces commonInterfaces = new CommonInterfaces();
		String result = commonInterfaces.getDataFromUrlByPost(context,
				"global/update_token", nameValuePairs);
		// The raw reply is printed to standard output and then returned unchanged.
		System.out.println("globalUpdateToken result :" + result);
		return result;
	}
	
}
