package com.renlavex.raz.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen a wheel picker is shown on.
 */
public class WheelHost {

	private final int height;

	public WheelHost(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measured once at construction; it is not updated later.
		height = dm.heightPixels;
	}

	/** The screen height in pixels. */
	public int getHeight() {
		return height;
	}
}
