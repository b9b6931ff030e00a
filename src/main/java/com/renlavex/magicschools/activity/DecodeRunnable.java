/*
 * Decodes the code in the picked photo off the main thread and reports to messageHandler. It sends
 * 300 with the decoded text on success, or 303 with a failure text when no code is found.
 */
package com.renlavex.magicschools.activity;

import android.os.Message;

import com.google.zxing.Result;

class DecodeRunnable implements Runnable {
	final MipcaActivityCapture capture;

	DecodeRunnable(MipcaActivityCapture activity) {
		capture = activity;
	}

	public void run() {
		// photoPath must be set before this runs.
		Result result = capture.scanningImage(capture.photoPath);
		if (result != null) {
			Message m = capture.messageHandler.obtainMessage();
			m.what = 300;
			m.obj = result.getText();
			capture.messageHandler.sendMessage(m);
		} else {
			Message m = capture.messageHandler.obtainMessage();
			m.what = 303;
			m.obj = "Scan failed!";
			capture.messageHandler.sendMessage(m);
		}
	}
}
