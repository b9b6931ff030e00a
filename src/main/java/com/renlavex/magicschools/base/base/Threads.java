/*
 * Forum thread record, plus static loaders that fetch thread data from the server. Each loader
 * calls UrlValue.getDataAccordingUrl with a module ("forum" or "thread"), a method name and
 * positional arguments, then passes the JSON reply to a ParseJson parser. getForumOrdinaryList,
 * getTopList and postList send the same "getthreads" request with arguments fid, channel, page,
 * page_size and order. They differ only in the parser used and in the shape of the result. The
 * instance fields are the thread record that these parsers return in lists.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.server.UrlValue;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Threads {

	/**
	 * All fields are strings, including flags such as locked, topped and digest and counts such as
	 * replies.
	 */
	private String groupid;
	private String name;
	private String email;
	private String memberid;
	private String tid;
	private String count;
	private String icon;
	private String subject;
	private String postdate;
	private String author;
	private String channel;
	private String authorid;
	private String replies;
	private String attachurl;
	private String digest;
	private String locked;
	private String topped;
	private String ifupload;
	/**
	 * The JSON key "new" is a reserved word in Java, so the Gson annotation maps it onto this
	 * field instead.
	 */
	@SerializedName("new")
	private String news;
	private String isvip;

	/**
	 * The varargs are forwarded unchanged as the request arguments, so the caller must supply them
	 * in the order "gettopthreads" expects.
	 */
	public static List<Threads> getTopThreads(Context context, Object... args) {
		String json = UrlValue.getDataAccordingUrl(context,
				"forum", "gettopthreads", args);
		List<Threads> parseStickyTopics = new ArrayList<Threads>();
		// The result is exactly what parseStickyTopics returns, replacing the empty list created
		// on the line above.
		parseStickyTopics = ParseJson.parseStickyTopics(json);
		return parseStickyTopics;
	}

	public static List<Threads> getForumOrdinaryList(Context context,
			String fid, String channel, int page, int page_size, String order) {
		// The argument order is fixed by position: fid, channel, page, page_size, order, with the
		// page values boxed as Integer.
		String json = UrlValue.getDataAccordingUrl(context,
				"forum", "getthreads", new Object[] { fid, channel,
						Integer.valueOf(page), Integer.valueOf(page_size), order });
		// The channel string is parsed only after the request has been sent, so a non-numeric
		// channel throws NumberFormatException here. A channel of "2" reaches the parser as id 2.
		int id = Integer.valueOf(channel);
		List<Threads> threadList = new ArrayList<Threads>();
		threadList = ParseJson.parseForumOrdinaryList(json, id);
		return threadList;
	}

	/**
	 * 获取阅读评论
	 * 
	 * @param context
	 * @return
	 */
	public static String getReadComments(Context context, String tid) {
		String json = UrlValue.getDataAccordingUrl(context,
				"thread", "readComments", new Object[] { tid });
		// The request carries the tid as its only argument, and parseInfoMessage reduces the reply
		// to a single message string.
		String readComments = ParseJson.parseInfoMessage(json);
		return readComments;
	}

	/**
	 * 获取用户的文章
	 * 
	 * @param context
	 * @return
	 */
	public static List<Theme> getUserThreads(Context context, Object... args) {
		// The varargs go to "getuserthreads" unchanged, and the parsed records are Theme objects,
		// not Threads.
		String json = UrlValue.getDataAccordingUrl(context,
				"thread", "getuserthreads", args);
		List<Theme> listThreads = new ArrayList<Theme>();
		listThreads = ParseJson.parseThemes(json);
		return listThreads;
	}

	/**
	 * 置顶列表
	 * 
	 * @param context
	 * @param fid
	 * @param page
	 * @return
	 */
	public static List<Threads> getTopList(Context context, String fid,
			String channel, int page, int page_size, String order) {
		String json = UrlValue.getDataAccordingUrl(context,
				"forum", "getthreads", new Object[] { fid, channel,
						Integer.valueOf(page), Integer.valueOf(page_size), order });
		int id = Integer.valueOf(channel);
		List<Threads> topList = new ArrayList<Threads>();
		// The request matches getForumOrdinaryList exactly. Only parseTopList, which also receives
		// the numeric channel, changes how the reply is read.
		topList = ParseJson.parseTopList(json, id);
		return topList;
	}

	/**
	 * 获得帖子列表
	 * 
	 * @param context
	 * @return
	 */
	public static Object[] postList(Context context, String fid,
			String channel, int page, int page_size, String order) {
		String json = UrlValue.getDataAccordingUrl(context,
				"forum", "getthreads", new Object[] { fid, channel,
						Integer.valueOf(page), Integer.valueOf(page_size), order });
		int id = Integer.valueOf(channel);
		List<Threads> listPosts = new ArrayList<Threads>();
		listPosts = ParseJson.parseForumOrdinaryList(json, id);
		Object[] objects = null;
		// Returns null when the parser gives null or no threads. Otherwise it returns two
		// elements: the raw JSON and the first thread's subject, such as {json, "Welcome"}.
		if (listPosts != null && listPosts.size() > 0) {
			objects = new Object[]{json, listPosts.get(0).getSubject()};
		}
		return objects;
	}

	/**
	 * The accessors below have no logic. Each one reads or writes its field as is, with no parsing
	 * or null handling.
	 */
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPostdate() {
		return postdate;
	}

	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getAttachurl() {
		return attachurl;
	}

	public void setAttachurl(String attachurl) {
		this.attachurl = attachurl;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getTopped() {
		return topped;
	}

	public void setTopped(String topped) {
		this.topped = topped;
	}

	public String getIfupload() {
		return ifupload;
	}

	public void setIfupload(String ifupload) {
		this.ifupload = ifupload;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
}
