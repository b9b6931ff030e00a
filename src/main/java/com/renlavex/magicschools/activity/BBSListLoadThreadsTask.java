/*
 * Fetches 20 ordinary threads of the activity's forum off the UI thread and posts the list to the
 * activity's handler as message 0.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Threads;

import java.util.List;

class BBSListLoadThreadsTask implements Runnable {
    final BBSListActivity activity;

    BBSListLoadThreadsTask(BBSListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List<Threads> threads = null;
        // A null adapter marks the first load, which starts at offset "0" and records how many
        // pinned threads there are for later offsets.
        if (activity.threadsAdapter == null) {
            threads = Threads.getForumOrdinaryList(activity.context,
                    activity.fid, "0", 20, 1, "0");
            List<Threads> topList = Threads.getTopThreads(activity.context, activity.fid);

            // If the pinned list is null or empty, topThreadCount keeps its previous value.
            if (null != topList && topList.size() > 0) {
                activity.topThreadCount = topList.size();
            }
        } else {
            int rowCount = activity.threadsAdapter.getCount();
            // Later loads start after the rows already shown, minus the recorded pinned count; for
            // example, 25 rows with 5 pinned gives offset "20".
            threads = Threads.getForumOrdinaryList(activity.context,
                    activity.fid, rowCount - activity.topThreadCount + "", 20, 1, "0");

        }
        activity.handler.sendMessage(activity.handler.obtainMessage(
                0, threads));
    }
}
