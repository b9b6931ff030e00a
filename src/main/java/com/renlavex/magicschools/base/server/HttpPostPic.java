/*
 * Uploads one file as a multipart POST like HttpPostFile, but names the file part icon with type
 * image/jpeg and sends the session cookie taken from a Cookie object. post sets the shared cookie
 * store to the new client's store, then applyCookie clears it and adds the one cookie. On status
 * 200 the body is trimmed to its outermost braces.
 */
package com.renlavex.magicschools.base.server;

import android.net.ParseException;

import com.renlavex.magicschools.base.base.Cookie;
import com.renlavex.magicschools.base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpPostPic {
	/**
	 * Static, so it is shared by every call. It holds the store of the client created by the
	 * latest post, and applyCookie needs it to be non-null.
	 */
	private static CookieStore cookieStore;

	public static void applyCookie(Cookie cookie,DefaultHttpClient httpClient) {
		// With no cookie name nothing is added, and the request carries no cookie from this
		// object.
		if (cookie.getCookieName() != null) {
			try {
				Logger.d("------------------------");
				// Clearing first leaves exactly one cookie, the one built below.
				cookieStore.clear();
				BasicClientCookie basicClientCookie = new BasicClientCookie(
						cookie.getCookieName(), cookie.getCookieValue());
				basicClientCookie.setDomain(cookie.getCookieDoMain());
				// 0 is a session cookie's: no expiry, so the store keeps it.
				basicClientCookie.setExpiryDate(cookie.getCookieDate() == 0 ? null :
						new Date(cookie.getCookieDate())
						);
				cookieStore.addCookie(basicClientCookie);
				httpClient.setCookieStore(cookieStore);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static String post(String url, ArrayList<NameValuePair> params,
			File file,Cookie cookie) {
		// Remains null on a non-200 status or on a caught parse or I/O error.
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			
			MultipartEntity multipartEntity = new MultipartEntity();
			
			// The file part's type is fixed to image/jpeg whatever the file holds.
			multipartEntity.addPart("icon", new FileBody(file,"image/jpeg"));
		
			
			for (NameValuePair nameValuePair : params) {
				// Text parts go as UTF-8 (a Chinese title). A null value throws NullPointerException.
				multipartEntity.addPart(nameValuePair.getName().toString(), new StringBody(nameValuePair.getValue().toString(), Charset.forName("UTF-8")));
			}

			
			
			httpPost.setEntity(multipartEntity);
			
			// The client waits 60 s to connect and 120 s for data.
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 120000);
			
			// The store has to be set before applyCookie, which clears it and adds the cookie to it.
			cookieStore = httpClient.getCookieStore();
            applyCookie(cookie, httpClient);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			Logger.d("httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				
				Logger.d("getJSONObj.result:"+ result);

				// Trims to the outermost braces as in HttpPostFile; a body with no "{" gives null.
				if (result.length() > 1 && result.contains("{"))
					result = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);
				else
					result = null;
			}
		} catch (org.apache.http.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Aborting and shutting down this call's own client frees its connection after the
			// body has been read.
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
