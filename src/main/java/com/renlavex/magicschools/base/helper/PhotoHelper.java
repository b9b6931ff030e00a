package com.renlavex.magicschools.base.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo folders and helpers for the camera and gallery. The folders are set once by the base
 * activities' path setup (BaseLandscapeActivity.resolvePaths).
 */
public class PhotoHelper {

	public static String sdcardPath;
	public static File tempDir;
	public static String tempPath;
	public static String headDir;
	/** Camera output folder, sdcardPath/schoolapp; callers mkdirs it before use. */
	public static File photoDir;

	private static final int REQUEST_PERMISSIONS = 0x70;

	/**
	 * True when a camera or gallery action may start: external storage is mounted and, from
	 * Android 6, the camera (and before Android 10 the storage) permission is granted. Otherwise
	 * it asks for what is missing and returns false; the user taps again once it is granted.
	 */
	public static boolean checkPermission(Activity activity) {
		// Storage is checked first, so no permission prompt appears when there is no card.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(activity, "没有可用的存储卡", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Runtime permissions and checkSelfPermission exist only from API 23; below that the
		// manifest grant suffices.
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> missing = new ArrayList<String>();
			if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				missing.add(Manifest.permission.CAMERA);
			// From API 29 the write permission is not requested at all.
			if (Build.VERSION.SDK_INT < 29 && activity.checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (!missing.isEmpty()) {
				// Everything missing is asked for in one prompt. The method returns false even if
				// the user grants, because the answer arrives later in the activity's permission
				// callback.
				activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	/** A new photo file name, without folder, e.g. "IMG_20240131_142501_123.jpg". */
	public static String getGeneratedPhotoFileName() {
		// The quoted 'IMG' is literal text. Locale.US keeps the digits ASCII whatever the device
		// language, and SSS keeps names taken within one second apart.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
	}

	/**
	 * A gallery pick asking for a crop of outputX by outputY; aspect is used for both sides of the
	 * crop frame, so it stays square. A picker that crops returns the bitmap as the "data" extra,
	 * one that does not returns the picked Uri.
	 */
	public static Intent createCropIntent(int outputX, int outputY, int aspect) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspect);
		intent.putExtra("aspectY", aspect);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data true asks for the bitmap in the reply's "data" extra, which
		// ImagePicker.getImagePath writes to a file.
		intent.putExtra("return-data", true);
		return intent;
	}
}
