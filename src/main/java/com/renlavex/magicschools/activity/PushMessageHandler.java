/*
 * Receives custom push messages through UmengMessageHandler. Instead of displaying them, it posts
 * a MessageClickTrack to a new Handler, so the message is recorded as clicked on a later turn of
 * that Handler's looper.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 消息处理类。
 */
class PushMessageHandler extends UmengMessageHandler {

    final InitApplication application;

    PushMessageHandler(InitApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        // new Handler() binds to the looper of the calling thread, so the tracking runs on that
        // same thread after this method returns.
        new Handler().post(new MessageClickTrack(this, msg));
    }
}
