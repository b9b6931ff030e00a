/*
 * Holds one thread summary as plain strings. It is the element type of the list that
 * Threads.getUserThreads returns from ParseJson.parseThemes, and it has no behavior beyond getters
 * and setters.
 */
package com.renlavex.magicschools.base.base;

public class Theme {

	/**
	 * Every value is a string, so numeric ones such as replies or count must be parsed by the
	 * caller before any arithmetic.
	 */
	private String tid;
	private String cnt;
	private String subject;
	private String postdate;
	private String count;
	private String replies;
	private String isattachurl;
	private String forumname;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getIsattachurl() {
		return isattachurl;
	}

	public void setIsattachurl(String isattachurl) {
		this.isattachurl = isattachurl;
	}

	public String getForumname() {
		return forumname;
	}

	public void setForumname(String forumname) {
		this.forumname = forumname;
	}
}
