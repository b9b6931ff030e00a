/*
 * Binds forum threads to list rows showing the author's avatar, a status icon, the subject,
 * replies, author and post time. getView caches the row's views in a ThreadsViewHolder on first
 * inflation and rebinds every field on each call. The status icon comes from the thread's topped,
 * digest and news strings parsed as integers. The avatar loads asynchronously through the shared
 * ImageLoader instance.
 */
package com.renlavex.magicschools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.custom.RoundImageView;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.util.DateUtil;

import java.util.List;

public class ThreadsAdapter extends BaseAdapter {

	private List<Threads> threads;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ThreadsAdapter(Context context, List<Threads> threads) {
		super();
		this.context = context;
		this.threads = threads;
		inflater = LayoutInflater.from(this.context);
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
		ThreadsViewHolder holder;
		if (convertView == null) {
			holder = new ThreadsViewHolder(this);

			convertView = inflater.inflate(R.layout.row_tiezi, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.cover_user_photo);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
			holder.subject = (TextView) convertView.findViewById(R.id.info_text);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			convertView.setTag(holder);
		} else {
			holder = (ThreadsViewHolder) convertView.getTag();
		}

		Threads thread = threads.get(position);

		// topped and digest are parsed directly, while news is parsed only when not blank and
		// otherwise stays 0.
		int top = Integer.valueOf(thread.getTopped());
		int digest = Integer.valueOf(thread.getDigest());
		int news = 0;
		if (!StringUtil.isBlank(thread.getNews())) {
			news = Integer.valueOf(thread.getNews());
		}

		// Checks run in priority order. Any topped value of 1 or more wins, a digest of 1 clears
		// the icon even when news is set, and news alone shows the new marker. For example, topped
		// "0", digest "0" and news "1" give content_new.
		if (top >= 1) {
			holder.statusIcon.setImageResource(R.drawable.ic_top);
		} else if (digest == 1) {
			// Resource 0 clears the icon, so a recycled row drops any earlier marker.
			holder.statusIcon.setImageResource(0);
		} else if (news == 1) {
			holder.statusIcon.setImageResource(R.drawable.content_new);
		} else {
			holder.statusIcon.setImageResource(0);
		}

		// Resetting the view before loading clears a recycled row's old avatar while the new one
		// loads. Images are cached in memory and on disk and decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		imageLoader.displayImage(thread.getIcon(), holder.avatar, options);
		holder.subject.setText(thread.getSubject());
		holder.replies.setText(thread.getReplies());
		holder.author.setText(thread.getAuthor());
		holder.time.setText(DateUtil.changeTimeToDate(thread.getPostdate()));

		return convertView;
	}
}
