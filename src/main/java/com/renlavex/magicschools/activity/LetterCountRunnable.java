/*
 * Fetches the new-reply count on a worker thread. It asks the "message" service for getLetterCount
 * with the user's uid and reads info.newRelpyCnt from the JSON reply. It posts that value as
 * message 0 to the page handler, where BadgeHandler shows or hides the badge.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.server.UrlValue;
import com.renlavex.magicschools.base.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LetterCountRunnable implements Runnable {
    final MyActivity.Page activity;

    LetterCountRunnable(MyActivity.Page a) {
        activity = a;
    }

    @Override
    public void run() {
        User user = new User(activity.context);
        String uid = user.getUid();
        user.getEmail();
        String response = UrlValue.getDataAccordingUrl(activity.context,
                "message", "getLetterCount", new Object[]{uid, null});
        // A blank response posts nothing, so the badge keeps its last state.
        if (!StringUtil.isBlank(response)) {
            JSONObject json = null;
            JSONObject info = null;
            try {
                json = new JSONObject(response);
                // A reply without "info" (an error, a timeout) throws JSONException: no count.
                info = json.getJSONObject("info");
                // optString returns an empty string when the key is missing, which the badge
                // handler treats as a reason to hide.
                String count = info.optString("newRelpyCnt");
                activity.handler.sendMessage(activity.handler
                        .obtainMessage(0, count));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
