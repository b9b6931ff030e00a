/*
 * Reports a push message as clicked: when run, it gets UTrack with the application context of the
 * handler's InitApplication and records a click for the stored UMessage.
 */
package com.renlavex.magicschools.activity;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class MessageClickTrack implements Runnable {

    final PushMessageHandler handler;
    /**
     * The message passed in by PushMessageHandler.dealWithCustomMessage.
     */
    private final UMessage msg;

    MessageClickTrack(PushMessageHandler handler,
                      UMessage msg) {
        this.handler = handler;
        this.msg = msg;
    }

    @Override
    public void run() {
        UTrack.getInstance(handler.application.getApplicationContext()).trackMsgClick(msg);

    }
}
