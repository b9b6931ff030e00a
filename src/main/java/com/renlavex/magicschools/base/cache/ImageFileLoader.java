package com.renlavex.magicschools.base.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Images by file path or URL through the app's image loader, and the loader's cached file of a
 * URL.
 */
public class ImageFileLoader {

	private final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The context is not kept. The shared loader must already be initialised before this is used.
	 */
	public ImageFileLoader(Context context) {
	}

	/** Shows a local file ("/…" or "file://…") or a URL; the size limit is not used. */
	public void displayImage(String pathOrUrl, ImageView view, int maxSize, Context context) {
		imageLoader.displayImage(pathOrUrl != null && pathOrUrl.startsWith("/") ? "file://" + pathOrUrl
				: pathOrUrl, view);
	}

	/** The disk-cache file of a loaded URL (it may not exist). */
	public File getFile(String imageKey) {
		// This is only a cache lookup, nothing is downloaded, so the returned file may be absent.
		return imageLoader.getDiskCache().get(imageKey);
	}
}
