/*
 * Binds forum thread rows. Subject, author and reply count are shown as text, and an icon is
 * loaded from the thread's attachment url through the shared ImageLoader, with a placeholder shown
 * while it loads. The screen width given at construction decides, once for each newly inflated
 * row, whether the row's RelativeLayout gets narrow-screen layout params. Rows are recycled
 * through a ThreadHolder kept in the view tag.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.Threads;

import java.util.List;

public class ThreadAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;

	private List<Threads> threads;

	private ImageLoader imageLoader;

	private int screenWidth;

	public ThreadAdapter(Context context, List<Threads> threads, int screenWidth) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.threads = threads;
		this.screenWidth = screenWidth;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadHolder holder;
		if (null == convertView) {
			holder = new ThreadHolder();
			convertView = inflater.inflate(R.layout.system_list_item, null, false);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.ll);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.replies = (TextView) convertView.findViewById(R.id.reviewCount);
			
			// Narrow screens: re-anchor the layout with a small left margin, vertically centered
			if (screenWidth <= 480) {
				// These params are applied only when a row is created, and recycled rows keep
				// them. The limit is inclusive: a width of 480 gets them, while 481 keeps the
				// layout's own params. The margin of 7 is in pixels, as LayoutParams margins are.
				RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				iconParams.leftMargin = 7;
				iconParams.topMargin = 0;
				iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.layout.setLayoutParams(iconParams);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ThreadHolder) convertView.getTag();
		}
		Threads thread = this.threads.get(position);
		holder.subject.setText(thread.getSubject());
		holder.author.setText(thread.getAuthor());
		holder.replies.setText(thread.getReplies());
		String url = thread.getAttachurl();

		try {
			// resetViewBeforeLoading clears a recycled icon before the new image arrives, and
			// default_photo shows in the meantime. RGB_565 stores two bytes per pixel instead of
			// four, which halves bitmap memory. Images are cached both in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.showImageOnLoading(R.drawable.default_photo)
					.displayer(new SimpleBitmapDisplayer()).build();
			imageLoader.displayImage(url, holder.icon, options);
		} catch (Exception ex) {
			// A failure here is only printed. The row is still returned with its text already set.
			ex.printStackTrace();
		}

		return convertView;
	}

}
