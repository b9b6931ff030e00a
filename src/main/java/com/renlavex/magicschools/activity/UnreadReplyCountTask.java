/*
 * Fetches the unread reply count on whatever thread runs it and sends it to MagicMainActivity's
 * handler as message 1, which updates the badge. The user's uid is sent with the
 * message/getLetterCount request. The response is parsed as JSON, and info.newRelpyCnt is
 * forwarded as a string.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.server.UrlValue;

import org.json.JSONException;
import org.json.JSONObject;

class UnreadReplyCountTask implements Runnable {

    final MagicMainActivity activity;

    UnreadReplyCountTask(MagicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {// 获取未读回复数
        User user = new User(activity.context);
        String uid = user.getUid();
        user.getEmail();
        String response = UrlValue
                .getDataAccordingUrl(activity.context, "message",
                        "getLetterCount", new Object[]{uid, null});
        // A blank response sends nothing, so the badge keeps its last state. A body without an
        // info object throws JSONException, which is printed, and no message is sent.
        if (!StringUtil.isBlank(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject info = json.getJSONObject("info");
                // optString yields an empty string when the key is missing, and MagicMainHandler
                // treats that as no unread replies and hides the badge.
                String newReplyCnt = info.optString("newRelpyCnt");
                activity.handler.sendMessage(activity.handler.obtainMessage(1, newReplyCnt));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
