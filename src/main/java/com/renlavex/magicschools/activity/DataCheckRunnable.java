/*
 * Checks the phone and code on a worker thread. An error string in slot 0 of the reply is posted
 * as message 2 for a toast. Otherwise a non-empty list in slot 1 posts message 3, which loads the
 * profile and babies. An empty or null list posts a fixed failure text as message 2.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.helper.AccountApi;

import java.util.ArrayList;
import java.util.List;

class DataCheckRunnable implements Runnable {
    final PhoneLoginActivity activity;

    DataCheckRunnable(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> list = new ArrayList<String>();
        // Relies on checkUserByPhone returning an array of at least two slots. Slot 0 wins when
        // both slots are set.
        Object[] objects = AccountApi.checkUserByPhone(activity.context, activity.phone, activity.code);
        if (objects[0] != null) {
            activity.handler.sendMessage(activity.handler.obtainMessage(2, objects[0].toString()));
        } else {
            list = (List<String>) objects[1];
            if (list != null && list.size() > 0) {
                activity.handler.sendMessage(activity.handler.obtainMessage(3));
            } else {
                activity.handler.sendMessage(activity.handler.obtainMessage(2, "获取数据失败"));
            }
        }
    }
}
