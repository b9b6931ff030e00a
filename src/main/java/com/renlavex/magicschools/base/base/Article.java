package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.server.UrlValue;

/**
 * The article of a thread (its first post): subject, author and avatar, date, favourite count and
 * the HTML body.
 */
public class Article {

	private String subject;
	private String author;
	private String icon;
	private String postdate;
	private String content;
	private String like;

	/** Blocks on the network; null when the thread cannot be had. */
	public static Article getThreadContent(Context context, String tid) {
		// ParseJson fills the fields. A null or unparsable reply gives null.
		return ParseJson.parseArticle(UrlValue.getDataAccordingUrl(context, "thread", "getthread", tid));
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getIcon() {
		return icon;
	}

	public String getPostdate() {
		return postdate;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The favourite count, kept as the server's text rather than a number.
	 */
	public String getLike() {
		return like;
	}
}
