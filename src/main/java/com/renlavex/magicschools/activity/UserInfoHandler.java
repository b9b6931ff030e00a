/*
 * Applies user-info results on the UI thread. Message 0 shows a downloaded avatar file; message 1
 * shows the save result and closes the screen on success.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.base.common.StringUtil;

class UserInfoHandler extends Handler {

	final UserInfoActivity activity;
	
	UserInfoHandler(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			String path = (String) msg.obj;
			// A null or empty path leaves the avatar as it is.
			if (path != null && !path.equals("")) {
				activity.imageLoader.displayImage("file://" + path, activity.avatarView);
				activity.avatarView.invalidate();
			}
			break;
		case 1:
			String result = (String) msg.obj;
			if (!StringUtil.isBlank(result)) {
				// Only this exact success text counts as saved; any other non-blank text is shown
				// and keeps the screen open.
				boolean saved = result.equals("保存成功");
				activity.toast.showTextToast(activity.context, result);
				activity.dismissProgressDialog();
				if (saved) {
					activity.finish();
				}
			}

			break;
		default:
			break;
		}
	}

}
