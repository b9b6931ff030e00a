/*
 * Loads the baby on a worker thread and posts it as message 3; the home handler opens the
 * baby-info screen when it is null.
 */
package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.base.base.Baby;

class BabyInfoLoader implements Runnable {
	final HomeFragment fragment;

	BabyInfoLoader(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Baby baby = new Baby(fragment.context).getBabyList(fragment.context);
		fragment.handler.sendMessage(fragment.handler.obtainMessage(3, baby));
	}
}
