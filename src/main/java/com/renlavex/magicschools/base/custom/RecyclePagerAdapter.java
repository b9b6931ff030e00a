/*
 * Reuses page views in a PagerAdapter. destroyItem caches each destroyed view in a RecycleBin by
 * position and view type, and instantiateItem looks one up and passes it to getView as
 * convertView. The view getView returns is also the page key, which isViewFromObject depends on.
 */
package com.renlavex.magicschools.base.custom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带itemView缓存复用的PagerAdapter
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    private final RecycleBin recycler;

    public RecyclePagerAdapter() {
        this(new RecycleBin());
    }

    RecyclePagerAdapter(RecycleBin recycler) {
        this.recycler = recycler;
        // Called during construction, before subclass fields are initialized, so an override of
        // getViewTypeCount must not depend on them.
        recycler.setViewTypeCount(getViewTypeCount());

    }

    /**
     * 页面数量，大于2时销毁的页面才会从容器中移除
     */
    public abstract int getRealCount();


	public abstract View getView(int position, View convertView,
			ViewGroup container);

	/**
	 * 将当前itemView, pos。与相应的viewType放入缓存中
	 */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	View itemView = (View) object;
    	if (getRealCount()>2) {
			container.removeView(itemView);
		}
    	final int viewType = getItemViewType(position);
    	// A view type of -1 keeps the view out of the cache.
    	if (viewType != -1) {
    		recycler.addScrapView(itemView, position, viewType);
		}
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are dropped before the pager rebinds, so no view built for old data comes
        // back as convertView.
        recycler.clear();
        super.notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        return 1;
    }
    
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        try {
			final int viewType = getItemViewType(position);
			if (viewType != -1) {
				// 从缓存中取出当前pos。和viewType对应的itemView，并传入getView（）方法 
				convertView = recycler.getScrapView(position, viewType);
			}
			Object object = getView(position, convertView, container);
			convertView = (View) object;
			
			container.addView(convertView);
		} catch (Exception e) {
			// An exception from the lookup, getView or addView is only printed. The method then
			// returns whatever convertView holds: the new view, the cached one, or null.
			e.printStackTrace();
		}
        
        return convertView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
    	return view == object;
    }

}
