// Stand-in for the Umeng analytics SDK (not served by any registry): keeps a small in-memory
// record of the analytics calls instead of sending them; online parameters are read from the
// app's string resource of the same name.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final int MAX_RECORDS = 100;
    private static final List<String> RECORDS = new ArrayList<String>();

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void updateOnlineConfig(Context context) {
        record("updateOnlineConfig");
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    /** The online parameter named key: the app's string resource of that name, or "" if none. */
    public static String getConfigParams(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The recorded calls, oldest first, e.g. "resume VideoPlayActivity"; the last 100 are kept. */
    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(RECORDS);
    }

    private static synchronized void record(String entry) {
        if (RECORDS.size() == MAX_RECORDS) {
            RECORDS.remove(0);
        }
        RECORDS.add(entry);
    }
}
