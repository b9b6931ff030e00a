/*
 * Holds one cookie's name, value, domain and expiry, loading them from the "cookie"
 * SharedPreferences file when constructed. The setters change only this object; nothing here
 * writes back to preferences.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;
import android.content.SharedPreferences;

public class Cookie {
	private String cookieName;
	private String cookieValue;
	private String cookieDoMain;
	private Long cookieDate;
	/**
	 * Missing string keys give null, and a missing "cookie_expiry" gives 0.
	 */
	public Cookie(Context context) {
		SharedPreferences preferences = getSharedPreferences(context);
		cookieName = preferences.getString("cookie_name", null);
		cookieValue = preferences.getString("cookie_value", null);
		cookieDoMain = preferences.getString("cookie_domain", null);
		cookieDate = preferences.getLong("cookie_expiry", 0);
	}
	
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
	}
	
	public String getCookieName() {
		return cookieName;
	}
	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}
	public String getCookieValue() {
		return cookieValue;
	}
	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}
	public String getCookieDoMain() {
		return cookieDoMain;
	}
	public void setCookieDoMain(String cookieDoMain) {
		this.cookieDoMain = cookieDoMain;
	}
	public Long getCookieDate() {
		return cookieDate;
	}
	public void setCookieDate(Long cookieDate) {
		this.cookieDate = cookieDate;
	}

	@Override
	public String toString() {
		// Lists every field, including the cookie value.
		return "Cookie [cookieName=" + cookieName + ", cookieValue="
				+ cookieValue + ", cookieDoMain=" + cookieDoMain
				+ ", cookieDate=" + cookieDate + "]";
	}
}
