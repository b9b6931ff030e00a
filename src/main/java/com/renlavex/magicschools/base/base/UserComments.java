package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.server.ParseJson;

import java.util.List;

/**
 * One of the user's comments from "users/comments", with the thread it belongs to; the reply's
 * cursor (the next page's start) and count (all comments) are copied onto every item.
 */
public class UserComments {

	private String tid;
	private String subject;
	private String content;
	private String postdate;
	int cursor;
	/**
	 * This is the total of the user's comments, not the size of this page, and it is the same on
	 * every item.
	 */
	int count;

	/** Blocks on the network: a page of comments in board fid from cursor on; null on failure. */
	public List<UserComments> getUserComments(Context context, int cursor, String fid) {
		// Pass the cursor from the previous page's items to get the next page.
		return ParseJson.parseUserComments(InteractingWithServer.getData(new CommonInterfaces()
				.getUrlForGet(context, "users/comments", "&cursor=" + cursor + "&fid=" + fid)));
	}

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getPostdate() {
		return postdate;
	}

	public int getCursor() {
		return cursor;
	}

	public int getCount() {
		return count;
	}
}
