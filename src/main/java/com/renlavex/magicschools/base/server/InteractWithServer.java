/*
 * Fetches JSON text from an HTTP server with Apache HttpClient, by GET or by form-encoded POST,
 * and can send one stored cookie or save the server's cookie into SharedPreferences. The two
 * getJsonObj overloads build the request and hand it to getJsonObjValue. That method creates a
 * fresh client with 20-second timeouts, points the cookieStore field at that client's store, lets
 * applyCookie refill it, executes the request and trims the body to its outermost braces.
 * getJsonObjWithCookie runs its own GET without sending a cookie and writes the first received
 * cookie's fields under the "cookie" preferences file.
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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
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

public class InteractWithServer {

	/**
	 * Holds whichever client's store was assigned last, by getJsonObjValue before a request or by
	 * getJsonObjWithCookie after one.
	 */
	private CookieStore cookieStore;
	
	/**
	 * Does nothing when the cookie has no name; otherwise it empties the store, so the request
	 * carries only this cookie with its saved name, value and domain.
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
	 * The POST is used when it is non-null, otherwise the GET. The result is null on a non-200
	 * status or a body of one character or less. It is also null for a body lacking "{" or a later
	 * "}", because substring then gets index -1 or an end before its start, throws, and the catch
	 * swallows it.
	 */
	private String getJsonObjValue(Cookie cookie,HttpPost httpPost,HttpGet httpGet) {
		String result = null;
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
			defaultHttpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 20000);
			
			// The field points at this call's fresh client store; applyCookie depends on it being
			// set before it runs.
			cookieStore = defaultHttpClient.getCookieStore();
			if(cookie != null){
				applyCookie(cookie,defaultHttpClient);
			}
			
			HttpResponse httpResponse = defaultHttpClient.execute((httpPost == null) ? httpGet : httpPost);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// After a successful GET that sent a cookie, the field is re-read from the client,
				// whose store now also holds any cookies the response set.
				if(httpGet != null){
					if(cookie != null)
						cookieStore = defaultHttpClient.getCookieStore();
				}
				String json = EntityUtils.toString(httpResponse.getEntity());
				if(json.length() > 1){
					// Keeps from the first "{" to the last "}": cb({"a":1}); has "{" at 3 and the
					// last "}" at 9, so substring(3, 10) gives {"a":1}.
					result = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e){
			e.printStackTrace();
			// A read timeout gets this fixed error body, so callers can tell it apart from the
			// null that other failures leave.
			result = "{\"errCode\":\"101\",\"errMessage\":\"网络链接超时\"}";
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getJsonObj(String path,Cookie cookie){
		HttpGet httpGet = new HttpGet(path);
		return getJsonObjValue(cookie, null, httpGet);
	}
	
	/**
	 * With null params no request is sent and null is returned; otherwise the pairs go out as a
	 * UTF-8 form body.
	 */
	public String getJsonObj(String path,ArrayList<NameValuePair> params,Cookie cookie) {
		String result = null;
		HttpPost httpPost = new HttpPost(path);
		if (params != null) {
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				result = getJsonObjValue(cookie, httpPost, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Sends no cookie. On a 200 response it returns the body trimmed to its outer braces and saves
	 * the first cookie the server set.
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
					// If the response set no cookie, get(0) throws and the generic catch logs it.
					// The already-trimmed body is still returned, and nothing is saved.
					org.apache.http.cookie.Cookie cookie = cookieStore.getCookies().get(0);
					List<org.apache.http.cookie.Cookie> cookieList = cookieStore.getCookies();
					String cookies = null;
					// Each pass overwrites the string, so the "cookie" key ends up with only the
					// last cookie's toString. The separate keys below hold the first cookie's
					// fields.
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
					// commit writes synchronously, so the values are stored before the method
					// returns.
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
}
