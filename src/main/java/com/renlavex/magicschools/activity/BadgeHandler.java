/*
 * Runs on the main thread and turns an unread-count string from message 0, posted by
 * LetterCountRunnable, into the page's badge. A positive number shows the badge and creates it on
 * first use. Zero, a negative number, blank text or non-numeric text hides the badge and drops it.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.base.custom.BadgeView;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.util.BaseCommon;

class BadgeHandler extends Handler {
	final MyActivity.Page activity;

	BadgeHandler(MyActivity.Page a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			String countText = (String) msg.obj;
			if (!StringUtil.isBlank(countText)
					&& new BaseCommon().isNumeric(countText)) {
				int count = Integer.valueOf(countText);
				if (count > 0) {
					// The badge is created lazily and then reused. Setting it to null after hiding
					// means the next positive count builds a new one.
					if (activity.badgeView == null) {
						activity.badgeView = new BadgeView(activity.context,
								activity.badgeTarget);

					}
					activity.badgeView.setText(count  + "");
					activity.badgeView.show();
				} else {
					// The badge is hidden only when it exists and shows text, so an empty or
					// missing badge is left alone.
					if (activity.badgeView != null
							&& !StringUtil
									.isBlank(activity.badgeView.getText()
											.toString())) {
						activity.badgeView.hide(false);
						activity.badgeView = null;
					}
				}
			} else {
				if (activity.badgeView != null
						&& !StringUtil.isBlank(activity.badgeView
								.getText().toString())) {
					activity.badgeView.hide(false);
					activity.badgeView = null;
				}
			}
			break;
		}
	};
}
