/*
 * Refreshes the access token on a worker thread, using the refresh token stored in the
 * "sp_access_token" preferences, or an empty string if none is stored. It then posts message 0, so
 * the handler passes on the push registration id.
 */
package com.renlavex.magicschools.fragment;

import android.content.Context;

import com.renlavex.magicschools.base.base.User;

class TokenRefreshTask implements Runnable {
	final HomeFragment fragment;

	TokenRefreshTask(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String refreshToken = fragment.context.getSharedPreferences("sp_access_token", Context.MODE_PRIVATE).getString("refresh_token", "");
		new User(fragment.context).tokenRefresh(fragment.context, refreshToken);
		fragment.handler.sendMessage(fragment.handler.obtainMessage(0));
	}
}
