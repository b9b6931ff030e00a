/*
 * Pager adapter for a full-screen picture viewer. Each page is an ImageView that loads one URL
 * through the image loader and finishes the viewer when tapped. Views are recycled through a
 * holder stored as the view's tag. With looping set, pager positions are wrapped by the page count
 * so they map back onto the URL list.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.magicschools.base.custom.PageCountUtil;
import com.renlavex.magicschools.base.custom.RecyclePagerAdapter;

import java.util.List;

public class ShowBigPicAdapter extends RecyclePagerAdapter{

	final ShowBigPicActivity activity;
	private Context context;
	private List<String> imageUrls;
	private int realCount;
	private boolean looping;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOption;
	
	public ShowBigPicAdapter(ShowBigPicActivity activity,Context context,List urls, DisplayImageOptions displayOption) {
		this.activity = activity;
		this.context = context;
		imageUrls = urls;
		// realCount is the divisor used for wrapping and is computed only once, here.
		realCount = PageCountUtil.getPageCount(imageUrls);
		looping = false;
		imageLoader = ImageLoader.getInstance();
		this.displayOption = displayOption;
	}
	
	private int getRealPosition(int position) {
		// For example, with 3 pages and looping on, position 7 maps to 1; without looping the
		// position is used as given.
		return looping ? position % realCount : position;
	}
	
	@Override
	public int getRealCount() {
		return imageUrls.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ShowBigPicViewHolder holder;

		// 缓存不存在时创建缓冲
		if (convertView == null) {
			holder = new ShowBigPicViewHolder(this);
			convertView = holder.imageView = new ImageView(context);
			convertView.setTag(holder);
		}
		// 缓存存在时加载缓存
		else {
			holder = (ShowBigPicViewHolder) convertView.getTag();
		}
		// A new close listener is attached on every bind, including for recycled views.
		holder.imageView.setOnClickListener(new ShowBigPicCloseListener(this));
		imageLoader.displayImage(imageUrls.get(getRealPosition(position)), holder.imageView, displayOption);

		return convertView;
	}
	
	/**
	 * 设置是否循环
	 */
	public ShowBigPicAdapter setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}

	@Override
    public void destroyItem(View container, int position, Object object) {
        // After the base handling, the page view is removed from the pager.
        super.destroyItem(container, position, object);
        ((ViewPager) container).removeView((View) object);
    }

	@Override
	public int getCount() {
		// The page count comes from PageCountUtil, while getRealCount returns the raw list size.
		return PageCountUtil.getPageCount(imageUrls);
	}
}
