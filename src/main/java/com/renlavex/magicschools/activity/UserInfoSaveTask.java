/*
 * Background profile save: it uploads the avatar file when one is given, then updates the name and
 * sends that result as message 1.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.helper.ProfileUpdater;

import java.io.File;

class UserInfoSaveTask implements Runnable {

	final UserInfoActivity activity;
	
	private final File file;

	UserInfoSaveTask(UserInfoActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		String result = null;
		if (file != null) {
			// The upload's result is not checked; only the name update decides what the handler
			// shows.
			ProfileUpdater.uploadAvatar(activity.context, file);
		}
		result = ProfileUpdater.updateUsername(activity.context, activity.nameEdit
				.getText().toString());
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1, result));
	}

}
