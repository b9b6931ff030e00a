/*
 * Routes activity results to nested fragments. When the upper 16 bits of the request code are
 * nonzero, they select a top-level fragment, and that fragment and every descendant receive the
 * result.
 */
package com.renlavex.magicschools.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * FragmentActivity基类，主要目的是提供有父Fragment中启动的任务回调父Fragment的显示函数
 * 
 */
public class BaseFragmentActiviy extends FragmentActivity {
	/**
	 * Delivers the result to this fragment first, then walks its child fragments depth first,
	 * skipping null list slots.
	 */
	private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits are passed on, so the fragment sees its own request code; for
		// example, 0x20005 arrives as 5.
		fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment childFragment : fragments) {
				if (childFragment != null) {
					dispatchActivityResult(childFragment, requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentManager manager = getSupportFragmentManager();
		// The upper 16 bits hold the fragment index plus one, so 0x20005 gives 2, and the fragment
		// at list position 1 receives the result. Zero means no fragment is targeted, and nothing
		// is dispatched.
		int index = requestCode >> 16;
		if (index != 0) {
			index--;
			// An index outside the manager's current fragment list, or a null list, drops the
			// result silently.
			if (manager.getFragments() == null || index < 0 || index >= manager.getFragments().size()) {
				return;
			}
			Fragment fragment = manager.getFragments().get(index);
			if (fragment != null) {
				dispatchActivityResult(fragment, requestCode, resultCode, data);
			}
		}
	}
}
