// Stand-in for the Umeng update SDK (not served by any registry): records the update settings;
// there is no update server, so a check finds no new version and shows nothing.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;

    private UmengUpdateAgent() {
    }

    /** Checks for a new version: with no update server there is none, so nothing is shown. */
    public static void update(Context context) {
        Log.i(TAG, "no update server: no new version (onlyWifi=" + updateOnlyWifi
                + ", autoPopup=" + updateAutoPopup + ")");
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }
}
