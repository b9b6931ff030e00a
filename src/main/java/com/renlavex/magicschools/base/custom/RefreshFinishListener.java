package com.renlavex.magicschools.base.custom;

/**
 * 下拉刷新结束监听
 * 
 */
public interface RefreshFinishListener {
	/**
	 * 刷新结束时回调。
	 */
	public void onRefreshFinished();
}
