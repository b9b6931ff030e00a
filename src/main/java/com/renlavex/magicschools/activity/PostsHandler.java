/*
 * Handles the results of sending a post or reply on the main thread. Codes 0 and 1 are successes
 * that set RESULT_OK and close the screen, and 2 shows a sending notice. Code 3 is a failure that
 * shows the message and clears submitting. Code 4 marks emoji as loaded and redraws the content.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PostsHandler extends Handler {
    final PostsActivity activity;

    PostsHandler(PostsActivity a) {
        activity = a;
    }

    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.dismissProgress();
                activity.toast.showTextToast(activity.context, "发送成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                activity.dismissProgress();
                activity.toast.showTextToast(activity.context, (String) msg.obj);
                activity.setResult(Activity.RESULT_OK);
                // Only a new post saves its state. The sent text and send time are stored as
                // SuccessPost and SuccessPostTime, and the draft keys PostTitle and PostContent
                // are emptied.
                if (activity.isNewPost) { // 直接开始初始化
                    Log.d("EditText", "成功开始初始化");
                    String currentTime = activity.getSystemTime();

                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("SuccessPost",
                            activity.contentEdit.getText().toString());
                    editor.putString("SuccessPostTime", currentTime);

                    editor.putString("PostTitle", "");
                    editor.putString("PostContent", "");
                    Log.d("EditText", "成功开始初始化2");
                    // commit writes synchronously, so the preferences are stored before finish
                    // runs.
                    editor.commit();
                    // The editors are cleared only after contentEdit's text has been written to
                    // the preferences.
                    activity.contentEdit.setText("");
                    activity.titleEdit.setText("");
                }
                activity.finish();
                break;
            case 2:
                activity.toast.showTextToast(activity.context, "正在发送……");
                break;
            case 3:
                activity.dismissProgress();
                activity.toast.showTextToast(activity.context, "" + msg.obj);
                // Only the failure path resets submitting here; the success codes finish the
                // activity instead.
                activity.submitting = false;
                break;
            case 4:
                activity.emojiLoaded = true;
                activity.refreshContentEmoji();
                break;
        }
    }
}
