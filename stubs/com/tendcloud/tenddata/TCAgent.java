// Stand-in for the TalkingData analytics SDK (not served by any registry): keeps a small
// in-memory record of the analytics calls instead of sending them.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {

    private static final int MAX_RECORDS = 100;
    private static final List<String> RECORDS = new ArrayList<String>();

    private TCAgent() {
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart " + pageName);
    }

    /** The recorded calls, oldest first, e.g. "pageStart sendComment"; the last 100 are kept. */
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
