package com.renlavex.magicschools.base.custom;

import android.util.SparseArray;
import android.view.View;

/**
 * Pages taken off a pager, kept per view type to be handed back to getView as convertView. The
 * page left at the same position is preferred.
 */
public class RecycleBin {

	private SparseArray<View>[] scrapViews;

	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		// There is always at least one type, so type 0 works even for an adapter that reports 0
		// types.
		scrapViews = new SparseArray[Math.max(1, viewTypeCount)];
		for (int i = 0; i < scrapViews.length; i++)
			scrapViews[i] = new SparseArray<View>();
	}

	public void addScrapView(View scrap, int position, int viewType) {
		// A second page at the same position and type replaces the first, and the first is lost.
		scrapViews[viewType].put(position, scrap);
	}

	/** A kept page of this type (the one of this position if there is one) or null. */
	public View getScrapView(int position, int viewType) {
		SparseArray<View> scraps = scrapViews[viewType];
		if (scraps.size() == 0)
			return null;
		int index = scraps.indexOfKey(position);
		if (index < 0)
			index = scraps.size() - 1;
		View view = scraps.valueAt(index);
		scraps.removeAt(index);
		return view;
	}

	public void clear() {
		// setViewTypeCount must have run before this.
		for (SparseArray<View> scraps : scrapViews)
			scraps.clear();
	}
}
