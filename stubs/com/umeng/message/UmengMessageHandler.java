// Stand-in for the Umeng push SDK (not served by any registry): receives the messages that
// PushAgent.deliver hands on. The app extends it and overrides dealWithCustomMessage.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public UmengMessageHandler() {
    }

    /** Called for each delivered message. By default a message is not acted on. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
