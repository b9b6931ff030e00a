package com.renlavex.magicschools.base.server;

import android.content.Context;

import com.google.gson.Gson;
import com.renlavex.magicschools.base.base.Article;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.Comment;
import com.renlavex.magicschools.base.base.Theme;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.base.UserComments;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server replies into the models (Gson by field name). Forum replies carry their data in
 * "info" and errors as {"errCode","errMessage"}; REST errors as {"error_code","error"}.
 */
public class ParseJson {

	/**
	 * One Gson instance is shared; Gson is thread-safe once built.
	 */
	private static final Gson GSON = new Gson();

	private static JSONObject object(String json) {
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			// Malformed text or an array reply gives null, just as no reply does.
			return null;
		}
	}

	private static <T> List<T> list(JSONArray array, Class<T> type) {
		// Null means there was no array, which callers can tell apart from an empty list.
		if (array == null)
			return null;
		List<T> list = new ArrayList<T>();
		// Elements that are not objects are skipped, so the list can be shorter than the array.
		for (int i = 0; i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				list.add(GSON.fromJson(array.optJSONObject(i).toString(), type));
		return list;
	}

	/** info.list of a paged forum reply; info.count goes into each item that lacks "count". */
	private static JSONArray page(String json) {
		JSONObject o = object(json);
		JSONObject info = o == null ? null : o.optJSONObject("info");
		if (info == null)
			return null;
		JSONArray list = info.optJSONArray("list");
		// Items are edited in place in the parsed tree, before Gson reads them.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			try {
				// An empty "count" counts as missing. If info has no "count" either, "0" is used.
				if (item != null && item.optString("count").length() == 0)
					item.put("count", info.optString("count", "0"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** A page of threads (pinned ones first on the first page), or null. */
	public static List<Threads> parseForumOrdinaryList(String json, int start) {
		return list(page(json), Threads.class);
	}

	/** The pinned threads of a thread page. */
	public static List<Threads> parseTopList(String json, int start) {
		List<Threads> all = parseForumOrdinaryList(json, start);
		if (all == null)
			return null;
		List<Threads> top = new ArrayList<Threads>();
		for (Threads t : all)
			if (t.getTopped() != null && t.getTopped().matches("[1-9]\\d*"))
				top.add(t);
		return top;
	}

	/** {"info":[thread…]}. */
	public static List<Threads> parseStickyTopics(String json) {
		JSONObject o = object(json);
		return o == null ? null : list(o.optJSONArray("info"), Threads.class);
	}

	/** A page of comments; "replyfor" is never null. */
	public static List<Comment> parseCommentsList(String json) {
		List<Comment> comments = list(page(json), Comment.class);
		// Items without "replyfor" get "", so callers can use it without a null check.
		for (int i = 0; comments != null && i < comments.size(); i++)
			if (comments.get(i).getReplyfor() == null)
				comments.get(i).setReplyfor("");
		return comments;
	}

	/** The user's threads, each with "cnt" (unread replies). */
	public static List<Theme> parseThemes(String json) {
		return list(page(json), Theme.class);
	}

	/** The tids of {"info":[{"tid"}…]}. */
	public static List<String> parseCollectionTid(String json) {
		JSONObject o = object(json);
		JSONArray info = o == null ? null : o.optJSONArray("info");
		if (info == null)
			return null;
		List<String> tids = new ArrayList<String>();
		for (int i = 0; i < info.length(); i++)
			if (info.optJSONObject(i) != null)
				tids.add(info.optJSONObject(i).optString("tid"));
		return tids;
	}

	/** {code, count} of a favour/unfavour; on an error {errMessage, null}. */
	public static String[] parseDelThread(String json) {
		JSONObject o = object(json);
		JSONObject info = o == null ? null : o.optJSONObject("info");
		if (info == null)
			return new String[] { o == null ? null : o.optString("errMessage", null), null };
		// A missing code or count comes back as "".
		return new String[] { info.optString("code"), info.optString("count") };
	}

	/** The message of a reply that was posted ("发送成功" when it has none); null when it failed. */
	public static String parseErrMsg(String json) {
		JSONObject o = object(json);
		// Any errCode means failure, even with an errMessage present; on success, errMessage is
		// the text shown.
		return o == null || o.has("errCode") ? null : o.optString("errMessage", "发送成功");
	}

	/** The thread's article from {"info":{…}}, or null. */
	public static Article parseArticle(String json) {
		JSONObject o = object(json);
		JSONObject info = o == null ? null : o.optJSONObject("info");
		return info == null ? null : GSON.fromJson(info.toString(), Article.class);
	}

	/** {"comments":[…],"cursor","count"} with cursor and count copied onto each item; null on failure. */
	public static List<UserComments> parseUserComments(String json) {
		JSONObject o = object(json);
		JSONArray array = o == null ? null : o.optJSONArray("comments");
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				// A non-object element makes getJSONObject throw; it is logged here and skipped by
				// list(). Missing cursor or count become 0.
				array.getJSONObject(i).put("cursor", o.optInt("cursor")).put("count", o.optInt("count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list(array, UserComments.class);
	}

	/** The success message of a new thread, or null when it failed. */
	public static String parseThreadPost(String json) {
		JSONObject o = object(json);
		if (o == null || o.has("errCode"))
			return null;
		String message = o.optString("errMessage");
		// A missing or empty errMessage gives the default text.
		return message.length() > 0 ? message : "发帖成功";
	}

	/** The "info" text of a forum reply, else its error message, or null. */
	public static String parseInfoMessage(String json) {
		JSONObject o = object(json);
		// "info" wins over "errMessage"; the result is null only with no reply, or with neither
		// field.
		return o == null ? null : o.has("info") ? o.optString("info") : o.optString("errMessage", null);
	}

	/** {"baby":{…}} → Baby; null for an error or no reply. */
	public Baby parseBaby(Context context, String json) {
		JSONObject o = object(json);
		JSONObject baby = o == null ? null : o.optJSONObject("baby");
		return baby == null ? null : GSON.fromJson(baby.toString(), Baby.class);
	}

	/** {"babies":[…]} → the current baby (is_current "1"), else the first; null when there is none. */
	public Baby parseBabyList(String json) {
		JSONObject o = object(json);
		List<Baby> babies = o == null ? null : list(o.optJSONArray("babies"), Baby.class);
		if (babies == null || babies.isEmpty())
			return null;
		for (Baby b : babies)
			if ("1".equals(b.getIs_current()))
				return b;
		// With none marked, the first baby in the server's order is used.
		return babies.get(0);
	}
}
