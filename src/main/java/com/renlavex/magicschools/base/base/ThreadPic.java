/*
 * Holds a picture's url and its miniurl as plain strings, with only getters and setters.
 */
package com.renlavex.magicschools.base.base;

public class ThreadPic {

	private String url;
	private String miniurl;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMiniurl() {
		return miniurl;
	}
	public void setMiniurl(String miniurl) {
		this.miniurl = miniurl;
	}
}
