/*
 * Background job that saves the image at url to a timestamp-named .jpg under the photo folder and
 * sends the saved path to the UI handler as message 0.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonUtil;
import com.renlavex.magicschools.base.util.Constant;

import java.io.IOException;

class UserInfoDownloadTask implements Runnable {

	final UserInfoActivity activity;
	
	private final String url;

	UserInfoDownloadTask(UserInfoActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			// A random query parameter is appended so the request URL differs on each download.
			String randomParam = BaseCommon.randomNumber();
			String downPath = CommonUtil.saveURLToFile(Constant.PHOTO_FILE_PATH
					+ CommonUtil.getFileNameByDatetime() + ".jpg", url + "?"
					+ randomParam);
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0,
					downPath));
		} catch (IOException e) {
			// On an I/O failure nothing is sent, so the avatar view is not updated.
			e.printStackTrace();
		}
	}

}
