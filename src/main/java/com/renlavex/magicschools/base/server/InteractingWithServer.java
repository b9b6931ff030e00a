/*
 * Wraps Apache HttpClient calls that return server text. It has a static GET that cuts out a JSON
 * object or array, a GET that also saves the first received cookie into SharedPreferences, and two
 * form POSTs that differ in whether a non-200 status is read. Each method builds its own
 * DefaultHttpClient. getData, postData and postDataNew abort the request and shut the connection
 * manager down in finally, so no client outlives its call. The cookieStore field is assigned only
 * by getJsonObjWithCookie, and it is the store that applyCookie clears and fills.
 */
package com.renlavex.magicschools.base.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ParseException;
import android.util.Log;

import com.renlavex.magicschools.base.base.Cookie;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class InteractingWithServer {

	private CookieStore cookieStore;
	
	/**
	 * Requires the cookieStore field to be set first. It replaces that store's contents with the
	 * one named cookie and installs the same store object on the given client.
	 */
	private void applyCookie(Cookie cookie,DefaultHttpClient defaultHttpClient) {
		if(cookie.getCookieName() != null){
			try {
				cookieStore.clear();
				BasicClientCookie clientCookie = new BasicClientCookie(cookie.getCookieName(), cookie.getCookieValue());
				clientCookie.setDomain(cookie.getCookieDoMain());
				// 0 is a session cookie's: no expiry, so the store keeps it.
				clientCookie.setExpiryDate(cookie.getCookieDate() == 0 ? null : new Date(cookie.getCookieDate()));
				cookieStore.addCookie(clientCookie);
				defaultHttpClient.setCookieStore(cookieStore);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets no timeouts, so the client's defaults apply. It returns the trimmed text for a 200
	 * response whose body is longer than one character, and null otherwise or on any exception.
	 */
	public static String getData(String path) {
		HttpGet request = new HttpGet(path);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = defaultHttpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				if(result.length() > 1){
					if(result.contains("[")){
						// When both brackets appear, whichever comes first decides whether an
						// object or an array is cut out; a body with "[" but no "{" takes the
						// array branch.
						if(result.indexOf("{") >= 0 && result.indexOf("{") < result.indexOf("[")){
							// For {"a":[1]} the "{" at 0 precedes the "[" at 5, so the whole
							// object is kept. For [{"a":1}] the "[" at 0 comes first, so the array
							// is kept.
							result = result.substring(result.indexOf("{"),
									result.lastIndexOf("}") + 1);
						}else{
							result = result.substring(result.indexOf("["),
									result.lastIndexOf("]") + 1);
						}
					}else{
						
						// With no "[" the object is cut out. A body with no "{" makes indexOf
						// return -1, substring throws, and the catch leads to null.
						result = result.substring(result.indexOf("{"),
								result.lastIndexOf("}") + 1);
					}
					
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the return in the try block, releasing the
			// request and the client's connections.
			request.abort();
			defaultHttpClient.getConnectionManager().shutdown();
			
		}

		return null;

	}
	
	/**
	 * Trims and saves the same way as the method of this name in InteractWithServer. The field is
	 * overwritten with this client's store, which a later applyCookie would clear and reuse.
	 */
	public String getJsonObjWithCookie(String path,Context context){
		String jsonstring = null;
		try {
			HttpGet httpGet = new HttpGet(path);
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
			Log.d("TEST", "httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// the raw body is returned if it is too short or cannot be trimmed
				jsonstring = result;
				Log.d("TEST", "getJSONObj.result:"+result);
				if(result.length() > 1){
					jsonstring = result.substring(result.indexOf("{"),result.lastIndexOf("}")+1);
					cookieStore = defaultHttpClient.getCookieStore();
					// With no cookie from the server, get(0) throws. The catch keeps the
					// already-trimmed body as the result, and nothing is written to the
					// preferences.
					org.apache.http.cookie.Cookie cookie = cookieStore.getCookies().get(0);
					List<org.apache.http.cookie.Cookie> cookieList = cookieStore.getCookies();
					String cookies = null;
					// Only the last cookie's toString survives this loop under the "cookie" key.
					for (org.apache.http.cookie.Cookie c : cookieList) {
						cookies = c.toString();
					}
					String cookie_name = cookie.getName();
					String cookie_value = cookie.getValue();
					String cookie_domain = cookie.getDomain();
					Date cookie_expiry = cookie.getExpiryDate();

					SharedPreferences sPreferences = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
					Editor editor = sPreferences.edit();
					editor.putString("cookie", cookies);
					editor.putString("cookie_name",cookie_name);
					editor.putString("cookie_value", cookie_value);
					editor.putString("cookie_domain", cookie_domain);
					// A session cookie has no expiry date; it is kept as 0, which Cookie reads as none.
					editor.putLong("cookie_expiry", cookie_expiry == null ? 0 : cookie_expiry.getTime());
					editor.commit();
					
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return jsonstring;
	}
	
	
	/**
	 * Posts params as a UTF-8 form; with null params the POST goes out with no body. Only a 200
	 * response is read, and a body of three characters or fewer gives null.
	 */
	public String postData(String path,List<NameValuePair> params) {
		String result = null;
		HttpPost request = new HttpPost(path);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

		try {
			if (params != null) {
				StringBuilder stringBuilder = new StringBuilder();

				for (NameValuePair pair : params) {
					stringBuilder.append(pair.getName() + ":" + pair.getValue() + " ");
				}

				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = defaultHttpClient.execute(request);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultString = EntityUtils.toString(httpResponse
						.getEntity());

				if (resultString.length() > 3) {
					// Only a body whose first character is "{" is trimmed to its last "}", so
					// {"ok":1} followed by a newline becomes {"ok":1}. Any other body, including
					// one starting with whitespace or "[", is returned unchanged.
					if (resultString.substring(0, 1).equals("{")) {
						result = resultString.substring(
								resultString.indexOf("{"),
								resultString.lastIndexOf("}") + 1);
					} else {
						result = resultString;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.abort();
			defaultHttpClient.getConnectionManager().shutdown();
		}
		return result;

	}

	/**
	 * Unlike postData, this reads the body whatever the status code, so an error reply is returned
	 * like a normal one. The same rules apply: a body of more than three characters is required,
	 * and only a body starting with "{" is trimmed.
	 */
	public String postDataNew(String path,List<NameValuePair> params) {
		String result = null;
		HttpPost request = new HttpPost(path);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

		try {
			if (params != null) {
				StringBuilder stringBuilder = new StringBuilder();

				for (NameValuePair pair : params) {
					stringBuilder.append(pair.getName() + ":" + pair.getValue() + " ");
				}

				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 20000);
			HttpResponse httpResponse = defaultHttpClient.execute(request);

			String resultString = EntityUtils.toString(httpResponse
					.getEntity());

			if (resultString.length() > 3) {
				if (resultString.substring(0, 1).equals("{")) {
					result = resultString.substring(
							resultString.indexOf("{"),
							resultString.lastIndexOf("}") + 1);
				} else {
					result = resultString;
				}
				return result;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the return in the try block, so the client's
			// connections are closed after each call.
			request.abort();
			defaultHttpClient.getConnectionManager().shutdown();
		}
		return null;

	}
}
