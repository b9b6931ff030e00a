/*
 * Carries the fields of one comment in a thread, including its attached pictures, and offers two
 * static fetchers. Both build a request through UrlValue.getDataAccordingUrl with the "thread"
 * group and an action name, then hand the raw reply to a ParseJson method. getCollectionTid
 * returns ids, while getcomments returns Comment objects. The fields are plain values with getters
 * and setters and no checks.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.server.UrlValue;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	
	/**
	 * Every field except attachs is kept as text, including ones such as count and isvip, so
	 * callers convert them as needed.
	 */
	private String authorid;
	private String author;
	private String memberid;
	private String icon;
	private String isvip;
	private String content;
	private String photo;
	private String email;
	private String count;
	private String groupid;
	private String replyfor;
	private String channel;
	private String postdate;
	private String home;
	private String tid;
	private String pid;
	/**
	 * The pictures attached to the comment; this stays null until setAttachs is called.
	 */
	private List<ThreadPic> attachs;
	
	public static List<String> getCollectionTid(Context context,int pageNo){
		
		// Parameters go in order: page number, then page size, fixed at 20 per page.
		List<Object> params=new ArrayList<Object>();
		params.add(pageNo);
		params.add(20);
		return ParseJson.parseCollectionTid(UrlValue.getDataAccordingUrl(context, "thread", "getcollection", params.toArray()));
		
	}
	
	/**
	 * 获取评论列表
	 * @param context 上下文
	 * @param params 参数
	 * @return
	 */
	public static List<Comment> getcomments(Context context,Object... params){
		// The varargs are passed through unchanged, so callers supply them in the order the
		// getcomments action expects.
		return ParseJson.parseCommentsList(UrlValue.getDataAccordingUrl(context, "thread", "getcomments", params));
	}
	
	public List<ThreadPic> getAttachs() {
		return attachs;
	}
	public void setAttachs(List<ThreadPic> attachs) {
		this.attachs = attachs;
	}
	public String getAuthorid() {
		return authorid;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIsvip() {
		return isvip;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getReplyfor() {
		return replyfor;
	}
	public void setReplyfor(String replyfor) {
		this.replyfor = replyfor;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getHome() {
		return home;
	}
	public void setHome(String home) {
		this.home = home;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	
}
