package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for portrait screens, the sibling of BaseLandscapeActivity: screen size, the shared storage
 * paths and the analytics lifecycle. onCreate adds no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	public int screenWidth;
	public int screenHeight;

	/** The download folder, Constant.sdcard_path + "/raz_english/", ending in "/" and created. */
	public String downloadPath;

	/** True once the system title bar has been taken off for the screen's own bar. */
	public boolean titleBarRemoved;

	/** A loading indicator a subclass may set; BBSDetailActivity's handler shows and hides it. */
	public View progressBar;

	/** Full-screen pictures: not cropped, sampled down, cached in memory and on disk. */
	public DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Size is read once here, in pixels; this class never updates the fields, so they keep the
		// values from creation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Uses the same path rule as BaseLandscapeActivity, so portrait and landscape screens
		// share one download folder.
		downloadPath = BaseLandscapeActivity.resolvePaths();
	}

	/**
	 * Takes the system title bar off, for screens that draw their own. Must be called before
	 * setContentView.
	 */
	public boolean removeTitleBar(Context context) {
		// Returns false if the feature is refused; calling it after setContentView makes the
		// framework throw.
		return requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both analytics agents are paused here and resumed in onResume, so both count each
		// screen's time.
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen stays on while the activity is in front.
		getWindow().getDecorView().setKeepScreenOn(true);
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
}
