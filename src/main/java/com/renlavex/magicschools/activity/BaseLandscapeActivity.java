package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.renlavex.magicschools.base.helper.PhotoHelper;
import com.renlavex.magicschools.base.util.Constant;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Base for landscape screens. The first instance to run resolves the storage root into the static
 * Constant and PhotoHelper paths, and later instances reuse them.
 */
public class BaseLandscapeActivity extends Activity {

	public int screenWidth;
	public int screenHeight;
	public float screenDensity;

	public boolean dataReady = false;

	public String razEnglishPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is only set when it differs, so an activity already declared landscape
		// is not asked to change it again.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Hardware volume keys then adjust media playback volume rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;

		razEnglishPath = resolvePaths();
	}

	/**
	 * Resolves the storage root into the static Constant and PhotoHelper paths, once per process,
	 * and returns the download folder (ending in "/"), created if missing. Shared with BaseActivity.
	 */
	static String resolvePaths() {
		// An empty sdcard_path means the paths have not been resolved yet in this process. Once it
		// is set, later activities skip the whole setup.
		if (Constant.sdcard_path.equals("")) {
			Constant.sdcard_path = Constant.getExtSdcard();

			String sdcardRoot = "" + Environment.getExternalStorageDirectory();
			String razEnglishPath = Environment.getExternalStorageDirectory() + "/raz_english/";

			try {
				File filePath = new File(razEnglishPath);
				// When the detected card differs from primary external storage, an existing
				// raz_english folder on primary storage wins and sdcard_path is pointed back to
				// it. Otherwise the folder is created on the detected card.
				if (!Constant.sdcard_path.equals(sdcardRoot)) {
					if (!filePath.exists()) {
						razEnglishPath = Constant.sdcard_path + "/raz_english/";
						filePath = new File(razEnglishPath);
						if (!filePath.exists())
							filePath.mkdirs();
					} else
						Constant.sdcard_path = sdcardRoot;
				} else if (!filePath.exists())
					filePath.mkdirs();
				// A .nomedia file keeps the media scanner from indexing the lesson files. A
				// failure here is only logged, and startup continues.
				File nomediaFile = new File(razEnglishPath + "/.nomedia");
				if (!nomediaFile.exists()) {
					nomediaFile = new File(filePath, ".nomedia");
					nomediaFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These paths are derived from sdcard_path after the raz_english choice above, so they
			// follow whichever root was kept.
			try {
				PhotoHelper.sdcardPath = Constant.sdcard_path;
				Constant.CACHE_PATH = Constant.sdcard_path + "/bodoo/babyplan" + "/cache/";
				// PhotoProcess saves resized photos here without creating the folder.
				new File(Constant.CACHE_PATH).mkdirs();
				Constant.APP_FILE_PATH = Constant.sdcard_path + "/bodoo";
				Constant.PHOTO_FILE_PATH = Constant.APP_FILE_PATH + "/pic/";
				File filePath = new File(Constant.PHOTO_FILE_PATH);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				PhotoHelper.tempDir = new File(Constant.sdcard_path + "/bodoo/babyplan" + "/temp");
				if (!PhotoHelper.tempDir.exists())
					PhotoHelper.tempDir.mkdirs();

				PhotoHelper.tempPath = Constant.sdcard_path + "/bodoo/babyplan" + "/temp";

				PhotoHelper.headDir = Constant.sdcard_path + "/bodoo/babyplan/head/";
				filePath = new File(PhotoHelper.headDir);
				if (!filePath.exists())
					filePath.mkdirs();
				// The camera's output folder; its users create it before writing.
				PhotoHelper.photoDir = new File(Constant.sdcard_path, "schoolapp");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Made again on every call, in case the folder was removed since.
		String razEnglishPath = Constant.sdcard_path + "/raz_english/";
		new File(razEnglishPath).mkdirs();
		return razEnglishPath;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen stays on while any landscape activity is in front.
		getWindow().getDecorView().setKeepScreenOn(true);
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
}
