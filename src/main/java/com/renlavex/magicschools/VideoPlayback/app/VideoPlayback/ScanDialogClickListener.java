package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.renlavex.magicschools.activity.PhoneLoginActivity;
import com.renlavex.magicschools.app.config.AppConfig;

/**
 * OK of the "log in to use the card" dialog (a code was scanned while logged out and is kept):
 * opens login; back on the AR screen, onResume redeems the kept code.
 */
class ScanDialogClickListener implements View.OnClickListener {
	final VideoPlayback playback;
	final AlertDialog dialog;

	ScanDialogClickListener(VideoPlayback playback, AlertDialog dialog) {
		this.playback = playback;
		this.dialog = dialog;
		playback.unlockPrompt = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// A static flag, so it is still set when the AR screen resumes after login.
		AppConfig.cardPromptPending = true;
		Intent intent = new Intent(playback, PhoneLoginActivity.class);
		intent.putExtra("index", 3);
		intent.putExtra("basics", false);
		playback.startActivity(intent);
	}
}
