/*
 * Holds one image's URL, its width and height (0 until set) and an optional Bitmap.
 */
package com.renlavex.magicschools.base.data;

import android.graphics.Bitmap;

public class ThreadImage {

	// 图片url
	public String url;
	// 图片宽高
	public int width = 0, height = 0;
	public Bitmap bitmap = null;

}
