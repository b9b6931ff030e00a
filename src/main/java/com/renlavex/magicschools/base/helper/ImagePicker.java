package com.renlavex.magicschools.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renlavex.magicschools.base.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar crop: a square 500x500 crop by the device's crop app, answered with request code 3,
 * and the path of the cropped JPEG.
 */
public class ImagePicker {

	/** The file the current crop is written to; each crop gets a new name. */
	private static File cropFile;

	/** Starts the crop of the image at uri; the context is the activity that receives request 3. */
	public static void startCrop(Context context, Uri uri) {
		// The result arrives in the activity's onActivityResult with request code 3. If no app
		// answers this action, startActivityForResult throws.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 frame with a 500x500 output gives a square avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		// This asks for the crop in the EXTRA_OUTPUT file, not as a bitmap in the reply.
		intent.putExtra("return-data", false);
		// newCropFile also sets cropFile, which getImagePath reads back later.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newCropFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		((Activity) context).startActivityForResult(intent, 3);
	}

	/**
	 * The path of the cropped image: the bitmap the answer carries (written to a JPEG), else the
	 * crop's output file; null when there is neither.
	 */
	public static String getImagePath(Intent data) {
		Bundle extras = data == null ? null : data.getExtras();
		Object bitmap = extras == null ? null : extras.get("data");
		if (bitmap instanceof Bitmap) {
			try {
				// A bitmap in the reply goes to a fresh file that replaces cropFile, so the
				// reported path is that JPEG.
				FileOutputStream out = new FileOutputStream(newCropFile());
				((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// length() is 0 for a file that does not exist, so a crop that wrote nothing gives null.
		return cropFile != null && cropFile.length() > 0 ? cropFile.getPath() : null;
	}

	private static File newCropFile() {
		new File(Constant.PHOTO_FILE_PATH).mkdirs();
		// The name is "avatar_" plus a millisecond-stamped photo name, so each crop gets a new
		// file.
		cropFile = new File(Constant.PHOTO_FILE_PATH, "avatar_" + PhotoHelper.getGeneratedPhotoFileName());
		return cropFile;
	}
}
