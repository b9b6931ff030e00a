/*
 * Handles the avatar source dialog. Item 0 starts a 500 by 500 crop intent with request code 2;
 * item 1 starts the camera, writing to a fixed file, with request code 101.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renlavex.magicschools.base.helper.PhotoHelper;
import com.renlavex.magicschools.base.util.Constant;

import java.io.File;

class UserInfoPhotoDialogListener implements DialogInterface.OnClickListener {

	final UserInfoActivity activity;
	
	UserInfoPhotoDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Each choice does nothing when the permission check fails.
			if (PhotoHelper.checkPermission((Activity) activity.context)) {
				Intent intent = PhotoHelper.createCropIntent(500, 500, 2);
				activity.startActivityForResult(intent, 2);
			}
			break;
		case 1:
			if (PhotoHelper.checkPermission((Activity) activity.context)) {
				// photoDir is created before the camera is opened.
				PhotoHelper.photoDir.mkdirs();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera output always goes to this same file, so each capture replaces the
				// previous one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Constant.sdcard_path + File.separator + "schoolapp",
						"zhaopian.jpg")));
				activity.startActivityForResult(intent, 101);
			}
			break;
		default:
			break;
		}
	}

}
