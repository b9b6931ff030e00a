/*
 * Sets up process-wide services when the application starts. onCreate stores the application
 * context and initializes AppConfig. It then configures the shared ImageLoader singleton from the
 * config built here and builds one DisplayImageOptions that other screens can read through the
 * public field. Those options turn off per-request memory and disk caching, wait 1000 ms before
 * each load and show local_back while loading, on an empty URI and on failure. Last, it attaches
 * the push message and notification click handlers to the PushAgent.
 */
package com.renlavex.magicschools.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renlavex.magicschools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitApplication extends Application{

	private Context context;
	/** ImageLoader图片加载 */
	public DisplayImageOptions displayOptions;
	/** 推送 */
	private com.umeng.message.PushAgent pushAgent;

	/**
	 * Returns one eighth of the per-app memory class, in bytes. For example, a 64 MB class gives
	 * 64 / 8 = 8, then 8 * 1024 * 1024 = 8388608. The division is done on integers first, so a
	 * class below 8 MB yields 0.
	 */
	private int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}

	/**
	 * Three worker threads. The LIFO queue loads the most recently requested image first. The disk
	 * cache has no size limit and names its files by MD5 hash under cacheDir. Only one decoded
	 * size of each image is kept in memory.
	 */
	private ImageLoaderConfiguration buildImageLoaderConfig(
			Context context, String cacheDir) {
		return new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3).threadPriority(3).memoryCacheSize(getMemoryCacheSize(context)).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(new UnlimitedDiskCache(new File(cacheDir)))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
	}

	/**
	 * Keeps the last value seen for the keys "tid" and "fid" and ignores other keys. Only category
	 * "bbs" fills the list, in the order tid then fid, and either may be null if its key was
	 * absent. Any other category returns an empty list.
	 */
	List<String> extractIds(String category,
			Set<Map.Entry<String, String>> entries) {
		List<String> ids = new ArrayList<String>();
		String tid = null;
		String fid = null;
		for (Map.Entry<String, String> entry : entries) {
			String key = entry.getKey();
			String value = entry.getValue();

			if (key.equals("tid")) {
				tid = value;
				continue;
			}
			if (key.equals("fid")) {
				fid = value;
				continue;
			}

		}
		if (category.equals("bbs")) {
			ids.add(tid);
			ids.add(fid);
		}
		return ids;
	}

	/**
	 * Description: 初始化网络图片加载管理器
	 * 
	 * @param context
	 * @param imageLoader
	 * @param cacheDir
	 */
	public ImageLoader initImageLoader(
			Context context, ImageLoader imageLoader,
			String cacheDir) {
		// The imageLoader argument is overwritten by the singleton, so the value passed in has no
		// effect. An already initialized loader is destroyed first so that init applies the new
		// configuration.
		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}

		// Initialize ImageLoader with configuration.
		imageLoader.init(buildImageLoaderConfig(context, cacheDir));

		return imageLoader;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this.getApplicationContext();
		com.renlavex.magicschools.app.config.AppConfig.init(this);

		/*
		 * 初始化网络图片加载管理器
		 */
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The app's internal cache directory becomes the disk cache root.
		initImageLoader(context, imageLoader, context.getCacheDir().getPath());

		/*
		 * 初始化显示选项
		 */
		this.displayOptions = new DisplayImageOptions.Builder()

		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.local_back).showImageForEmptyUri(R.drawable.local_back)
				.showImageOnFail(R.drawable.local_back)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		/** 推送 */
		pushAgent = com.umeng.message.PushAgent.getInstance(this);
		// Both handlers receive this Application and are set on the PushAgent instance obtained
		// above, so they apply for the whole process.
		PushMessageHandler messageHandler = new PushMessageHandler(this);
		pushAgent.setMessageHandler(messageHandler);
		NotificationClickHandler notificationAction = new NotificationClickHandler(this);
		/* 设置通知点击后的事件 */
		pushAgent.setNotificationClickHandler(notificationAction);
	}
}
