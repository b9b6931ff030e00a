package com.renlavex.magicschools.activity;

import android.util.Log;

import com.renlavex.magicschools.base.data.ThreadPost;
import com.renlavex.magicschools.base.util.CommonUtil;
import com.renlavex.magicschools.base.util.Tools;

import java.io.File;

/**
 * Runs off the UI thread and reports through the activity handler. Message 2 means started, 1
 * success with the result, 3 failed.
 */
class PostsSubmitTask implements Runnable {

	final PostsActivity activity;
	
	PostsSubmitTask(PostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 标题超过30个字时，只发前30个字加省略号
		String title = activity.titleEdit.getText().toString();
		// A title longer than 30 characters is cut to 30 plus "...", e.g. 35 characters become 33.
		if (title != null && !title.equals("")) {
			if (title.length() > 30) {
				title = new StringBuilder(title.substring(0, 30)).append("...")
						.toString();
			}
		}
		// Sent before any network work, so the UI can show progress first.
		activity.handler.sendMessage(activity.handler.obtainMessage(2));
		File lastFile = new File(activity.lastPhotoPath);
		// Fills imageWidth and imageHeight, which the reply call below reads.
		activity.readImageSize(activity.lastPhotoPath);
		String content = Tools.contentChange(activity.contentEdit.getText()
				.toString());

		// Replies go to the tid and pid thread; new posts need a non-empty forumId.
		if (!activity.isNewPost) {
			String content_str = new CommonUtil().urlEncode(content);
			String returnResult = ThreadPost.replyToThread(activity.context,
					lastFile, activity.imageWidth, activity.imageHeight,
					activity.tid, activity.pid, content_str, title, activity.deviceId);
			if (returnResult != null && returnResult.length() > 0) {
				activity.handler.sendMessage(activity.handler.obtainMessage(1,
						returnResult));
				return;
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(3, "发送失败"));
			}

		} else {
			Log.d("EditText", "进里面了:" + activity.forumId);
			// Without a forumId nothing can be sent.
			if (activity.forumId != null && !activity.forumId.equals("")) {
				String content_str = new CommonUtil().urlEncode(content);
				String result = ThreadPost.postThread(activity.context,
						lastFile, activity.forumId, title, content_str, "0", 1,
						1, 0, 0, 0, 0, activity.deviceId);

				if (result != null) {
					activity.handler.sendMessage(activity.handler.obtainMessage(
							1, result));
					return;
				} else {
					activity.handler.sendMessage(activity.handler.obtainMessage(
							3, "发送失败"));
				}
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(3, "发送失败"));
			}

		}
		// Reached after a failure, so a new submit is allowed again; a success keeps it set while the screen closes.
		activity.submitting = false;
	}

}
