package com.renlavex.magicschools.base.custom;

import java.util.List;

/**
 * Page counts of the picture pager.
 */
public class PageCountUtil {

	/** One page per item; 0 for no list. */
	public static int getPageCount(List<?> list) {
		// A null list counts as empty, so the pager shows no pages.
		return list == null ? 0 : list.size();
	}
}
