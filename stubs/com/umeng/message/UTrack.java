// Stand-in for the Umeng push SDK (not served by any registry): records the message clicks the
// app reports, in memory, in place of sending them to the push service.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

    private static UTrack instance;

    private final Context context;
    private final List<UMessage> clicks = new ArrayList<UMessage>();

    private UTrack(Context context) {
        this.context = context;
    }

    /** One tracker per application; a new application (e.g. a new test) gets a new one. */
    public static synchronized UTrack getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new UTrack(app);
        }
        return instance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicks.add(msg);
    }

    /** The messages reported through trackMsgClick, oldest first. */
    public synchronized List<UMessage> getTrackedClicks() {
        return new ArrayList<UMessage>(clicks);
    }
}
