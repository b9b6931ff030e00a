/*
 * Sends forum posts and replies, and holds one thread's fields. postThread maps its positional
 * arguments to form fields, and replyToThread builds a signed JSON params array. Both requests go
 * out as a plain form POST through InteractWithServer, or as a multipart POST through HttpPostPic
 * when a non-empty file is given, each with a Cookie built from the context. The raw response is
 * logged and handed to ParseJson. The instance part is a bean of string fields plus attachment and
 * link lists, set and read through setters and getters.
 */
package com.renlavex.magicschools.base.data;

import android.content.Context;
import android.util.Log;

import com.renlavex.magicschools.base.base.Cookie;
import com.renlavex.magicschools.base.helper.UrlBuilder;
import com.renlavex.magicschools.base.server.HttpPostPic;
import com.renlavex.magicschools.base.server.InteractWithServer;
import com.renlavex.magicschools.base.server.ParseJson;
import com.renlavex.magicschools.base.util.Logger;
import com.renlavex.magicschools.base.vo.Links;
import com.renlavex.magicschools.base.base.ThreadPic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThreadPost{

	/**
	 * post bbs api
	 */
	private static String executePostRequest(Context context,File file, String
      mod, String op,
            Object... data) {
        // Make url.
        String url  = UrlBuilder.buildUrl(context, mod, op, data);
        Log.d("Thread", "url :" + url);
        
        // pid and p_type default to "0", so missing trailing arguments select the normal content
        // and leave p_type out. fid, title and content stay null when absent.
        String fid = null, title = null, content = null, pid = "0", p_type = "0";
        // Positions 0 to 4 are fid, title, content, pid and p_type. Extra values are ignored, and
        // a null value throws NullPointerException from toString. (12, "Hi", "Body") sends fid 12,
        // title Hi and content Body, with pid and p_type "0".
        for (int i = 0; i < data.length; i++) {
        	if (i == 0) fid = data[i].toString();
        	else if (i == 1) title = data[i].toString();
        	else if (i == 2) content = data[i].toString();
        	else if (i == 3) pid = data[i].toString();
        	else if (i == 4) p_type = data[i].toString();
        }
        
        return executePostRequest(context,url,fid,title,content,pid,p_type,file);
    }
	
	private static String executePostRequest(Context  context,String url, String fid,
			String title,String content,String pid,String p_type,File file) {
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("fid", fid));
		nameValuePairs.add(new BasicNameValuePair("title", title));
		
		// 第四个参数不为"0"时代替content提交
		if (!pid.equals("0")) {
			nameValuePairs.add(new BasicNameValuePair("content", pid));
		}
		else{
			nameValuePairs.add(new BasicNameValuePair("content", content));
		}
		
		// p_type is sent only when it is not "0". Like pid, it must be non-null, because the check
		// calls equals on it.
		if (!p_type.equals("0")) {
			nameValuePairs.add(new BasicNameValuePair("p_type", p_type));
		}
		
		String result = "";
		
		Logger.d("file :" + file);
		
		// File.length() is 0 for an empty or missing file, so such a file is sent as a plain form
		// post with no upload.
		if (file == null || file.equals("") || file.length() == 0) {
			result = new InteractWithServer().getJsonObj(url, nameValuePairs, new Cookie(context));
		}else{
			// HttpPostPic returns null on a non-200 status, a body without "{", or an I/O error,
			// so result can be null from here.
			result = HttpPostPic.post(url, nameValuePairs, file, new Cookie(context));
		}
		
		Log.d("Thread","result :" + result);
		return result;
	}
	
	/**
	 * obj follows the positional order fid, title, content, pid, p_type. The raw response is
	 * logged and then parsed by ParseJson.parseThreadPost.
	 */
	public static String postThread(Context context,File file, Object... obj){
		String thread = executePostRequest(context,file, "thread",
	    "post", obj);
		Logger.d("getThreadPost result :" + thread);
		
		return ParseJson.parseThreadPost(thread);
		
	}
	
	/**
	 * reply bbs api
	 */
	
	private static String executeReplyRequest(Context context,File file, int responsetype,
			int fid, String mod,String Pmod,
            String tid, String pid, String message, String atc_attachment,
			String summary) {
        // Make url.
        final String url = UrlBuilder.forumUrl(context);
		        
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		// The sign is computed from the raw values before they are escaped into params, and mod
		// and Pmod are included in it.
		String sign = UrlBuilder.computeSign(context,mod, Pmod,tid,pid,message,
				atc_attachment);
		String params = "";
		// Builds a JSON array escaped as the signed one is; for 1, 2, say "hi" and an empty text it
		// gives ["1","2","say \"hi\"",""].
		String [] postParams = {tid,pid,message,atc_attachment};
		for (int i = 0; i < postParams.length; i++) {
			// String.valueOf turns a null value into the text "null" rather than failing.
			postParams[i] = UrlBuilder.escape(String.valueOf(postParams[i]));
			if (i == 0) {
				params = params + "[\"" + postParams[i] + "\",";
			}  else if ( i == postParams.length-1) {
				params = params + "\"" + postParams[i] + "\"]";
			} else {
				params = params + "\"" + postParams[i] + "\",";
			}
		}
		nameValuePairs.add(new BasicNameValuePair("params",  params));
        nameValuePairs.add(new BasicNameValuePair("sign",  sign));
		// Get result from server.
		
		String result = "";
		// callback is not among the values passed to computeSign.
		nameValuePairs.add(new BasicNameValuePair("callback",  "thread.postReply"));
		// This is the same choice as in posting: a null, missing or empty file means a plain form
		// post.
		if (file == null || file.equals("") || file.length() == 0) {
			result = new InteractWithServer().getJsonObj(url, nameValuePairs, new Cookie(context));
		}else {
			result = HttpPostPic.post(url, nameValuePairs, file, new Cookie(context));
		}
		
		Log.d("Thread", "result :" + result);
		return result;
	}
	
	public static String replyToThread(Context context, File file,int mode, int fid,String tid,
			String pid,String message,String atc_attachment,String summary){
		// mod and Pmod are fixed to thread and postReply, and the response is reduced by
		// ParseJson.parseErrMsg.
		String threads = executeReplyRequest(context,file, mode, fid, "thread","postReply",
				tid, pid, message, atc_attachment,
				summary);
		Logger.d("getThreadReply result :" + threads);
		
		return ParseJson.parseErrMsg(threads);
	}
	

	
	/**
	 * Each thread field is kept as a string and is read and written only through the accessors
	 * below. Their names use a different case, as in getAuthorid for authorId.
	 */
	private String uid;
	private String author;
	private String home;
	private String memberId;
	private String authorId;
	private String isVip;
	private String groupId;
	private String email;
	private String tid;
	private String fid;
	private String postDate;
	private String content;
	private String topped;
	private String replies;
	private String channel;
	private String hits;
	private String locked;
	private String digest;
	private String icon;
	private String subject;
	private String like;

	/**
	 * Accessed through getAttachs and setAttachs; the setter stores the given list reference and
	 * the getter returns it.
	 */
	private List<ThreadPic> attachments;
	private List<Links> links;

	public List<ThreadPic> getAttachs() {
		return attachments;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorId;
	}

	public String getChannel() {
		return channel;
	}

	public String getContent() {
		return content;
	}

	public String getDigest() {
		return digest;
	}

	public String getEmail() {
		return email;
	}

	public String getFid() {
		return fid;
	}

	public String getGroupid() {
		return groupId;
	}

	public String getHits() {
		return hits;
	}

	public String getHome() {
		return home;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsvip() {
		return isVip;
	}

	public String getLike() {
		return like;
	}

	public List<Links> getLinks() {
		return links;
	}

	public String getLocked() {
		return locked;
	}

	public String getMemberid() {
		return memberId;
	}

	public String getPostdate() {
		return postDate;
	}

	public String getReplies() {
		return replies;
	}

	public String getSubject() {
		return subject;
	}

	public String getTid() {
		return tid;
	}

	public String getTopped() {
		return topped;
	}

	public String getUid() {
		return uid;
	}

	public void setAttachs(List<ThreadPic> attachments) {
		this.attachments = attachments;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorId) {
		this.authorId = authorId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setGroupid(String groupId) {
		this.groupId = groupId;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsvip(String isVip) {
		this.isVip = isVip;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setLinks(List<Links> links) {
		this.links = links;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public void setMemberid(String memberId) {
		this.memberId = memberId;
	}

	public void setPostdate(String postDate) {
		this.postDate = postDate;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTopped(String topped) {
		this.topped = topped;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
