/*
 * Runs on the looper of the thread that created it and applies results posted by the home
 * fragment's workers, chosen by message number. Message 0 follows a token refresh, 1 carries the
 * top thread list, 2 restarts the game icon animation and 3 carries the baby from BabyInfoLoader.
 */
package com.renlavex.magicschools.fragment;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.adapter.ThreadAdapter;
import com.renlavex.magicschools.base.common.IntentHelper;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.Global;
import com.renlavex.magicschools.base.base.Threads;

import java.util.List;

class HomeHandler extends Handler {
	final HomeFragment fragment;

	HomeHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Global.threadPushToken(fragment.context, fragment.registrationId);
			break;
		case 1:
			List<Threads> threads = (List<Threads>) msg.obj;
			// A null or empty list is ignored, so the earlier list and adapter stay in place.
			if (threads != null && threads.size() > 0) {
				// The list is kept only with the adapter built on it, so a click indexes the
				// list it shows.
				fragment.threads = threads;
				if (fragment.topListAdapter == null) {

				} else {

				}
				fragment.topListAdapter = new ThreadAdapter(fragment.context, fragment.threads, fragment.screenWidth);
				fragment.topList.setAdapter(fragment.topListAdapter);
			}
			break;
		case 2:
			// Assumes animation was already set, as onResume does when it shows the game icon.
			fragment.gameIcon.setBackground(fragment.animation);
			fragment.animation.start();
			break;
		case 3:
			Baby baby = (Baby) msg.obj;
			if (baby == null) {
				IntentHelper.startBabyInfo(fragment.context, false);
			}
			break;
		}
	}
}
