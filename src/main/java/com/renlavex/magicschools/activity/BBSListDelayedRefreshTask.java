/*
 * Runs as a delayed task that posts message 1 to the activity's handler, so the work for that
 * message happens on the handler's thread.
 */
package com.renlavex.magicschools.activity;

/**
 * 发送消息更新列表的任务
 * 
 */
class BBSListDelayedRefreshTask implements Runnable {
    final BBSListActivity activity;

    BBSListDelayedRefreshTask(BBSListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(1));
    }
}
