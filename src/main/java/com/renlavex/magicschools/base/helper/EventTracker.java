package com.renlavex.magicschools.base.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events.
 */
public class EventTracker {

	/** A button event such as "Play" or "Buy". */
	public static void trackClick(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	/** A download phase ("下载开始", "下载完成", "下载错误") under the pack's event name. */
	public static void trackDownload(Context context, String phase, String name) {
		// The phase goes as the event's value, so each pack's start, finish and error counts group
		// under one event.
		MobclickAgent.onEvent(context, name, phase);
	}

	/** The event name of a downloaded pack, by its folder. */
	public static String downloadEventName(String gameTitle) {
		if ("raz_card_video".equals(gameTitle))
			return "Download_CardVideo";
		if ("magic_game".equals(gameTitle))
			return "Download_MagicGame";
		// Any other folder maps as it is, e.g. "abc" gives "Download_abc".
		return "Download_" + gameTitle;
	}
}
