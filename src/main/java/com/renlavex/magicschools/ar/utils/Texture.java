package com.renlavex.magicschools.ar.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An image from the app's assets as RGBA bytes, ready to be handed to OpenGL; textureId is set by
 * the renderer once it is uploaded.
 */
public class Texture {
	public int width;
	public int height;
	public ByteBuffer data;
	public int textureId = 0;

	/** null when the asset cannot be read. */
	public static Texture load(String fileName, AssetManager assets) {
		try {
			InputStream in = assets.open(fileName, AssetManager.ACCESS_BUFFER);
			// An asset that cannot be decoded gives a null bitmap. getWidth then throws, and the
			// catch returns null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			Texture texture = new Texture();
			texture.width = bitmap.getWidth();
			texture.height = bitmap.getHeight();
			int[] pixels = new int[texture.width * texture.height];
			bitmap.getPixels(pixels, 0, texture.width, 0, 0, texture.width, texture.height);
			// A direct buffer in native order, 4 bytes per pixel, so OpenGL can read it as it is.
			texture.data = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
			for (int argb : pixels) {
				// Android's ARGB ints are reordered to R, G, B, A bytes. For example, 0x80FF2010
				// becomes FF 20 10 80.
				texture.data.put((byte) (argb >>> 16)).put((byte) (argb >>> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
			// Back to position 0 so the upload starts at the first pixel.
			texture.data.rewind();
			return texture;
		} catch (Exception e) {
			Log.e("Texture", "Failed to load texture " + fileName, e);
			return null;
		}
	}
}
