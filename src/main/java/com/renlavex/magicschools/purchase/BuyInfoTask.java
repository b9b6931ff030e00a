/*
 * Calls getBuyInfo on a new BuyInfo with the given context, on the thread started by
 * BuyInfoLoader; nothing is returned to the loader.
 */
package com.renlavex.magicschools.purchase;

import android.content.Context;

import com.renlavex.magicschools.base.base.BuyInfo;

class BuyInfoTask implements Runnable {
	
	private final Context context;
	final BuyInfoLoader bl;

	BuyInfoTask(BuyInfoLoader bl, Context context) {
		this.bl = bl;
		this.context = context;
	}

	@Override
	public void run() {
		new BuyInfo().getBuyInfo(context);
	}
}
