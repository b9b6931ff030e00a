// Stand-in for the Umeng push SDK (not served by any registry): keeps the handlers the app sets,
// records whether push was started and enabled, and hands a message to the handlers through
// deliver(UMessage), in place of the push service.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private boolean started;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application; a new application (e.g. a new test) gets a new one. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void onAppStart() {
        started = true;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Delivers a message as the push service would: the message handler receives it
     * (dealWithCustomMessage), then the notification-click handler acts on it as if the user
     * opened its notification (dealWithCustomAction). Nothing is delivered until the app has
     * called onAppStart() and enable(); returns whether the message was delivered. Call it on a
     * thread with a Looper (the main thread): the app's handler posts to one.
     */
    public boolean deliver(UMessage msg) {
        if (!started || !enabled) {
            return false;
        }
        if (messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
        if (notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        }
        return true;
    }
}
