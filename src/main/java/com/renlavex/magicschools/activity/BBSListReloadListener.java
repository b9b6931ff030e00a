/*
 * Reloads the activity's threads whenever a refresh-finished callback fires, by passing the event
 * straight to reloadThreads.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.custom.RefreshFinishListener;

/**
 * 刷新完毕事件处理类
 * 
 */
class BBSListReloadListener implements RefreshFinishListener {
    final BBSListActivity activity;

    BBSListReloadListener(BBSListActivity activity) {
        this.activity = activity;
    }

    /**
     * 
     * 刷新结束后的事件处理
     * 
     */
    @Override
    public void onRefreshFinished() {
        activity.reloadThreads();
    }
}
