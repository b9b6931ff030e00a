package com.renlavex.magicschools.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Pictures of the downloaded game media.
 */
public class CommonBitmap {

	/** Largest side kept when decoding: the 1280x720 design screen. */
	private static final int MAX_SIDE = 1280;

	/**
	 * The picture dir + name + ".png", halved until it fits MAX_SIDE; null when the file is
	 * missing or unreadable.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable drawableChange(String dir, String name) {
		String path = dir + name + ".png";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		// For example, a 3000x2000 picture gives sample 4, since 3000/2 = 1500 is still over 1280
		// and 3000/4 = 750 is not.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
			sample *= 2;
		// Fresh options turn inJustDecodeBounds off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
