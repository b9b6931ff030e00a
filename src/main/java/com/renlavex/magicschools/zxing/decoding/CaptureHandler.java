/*
 * Two threads share the scanning work. This handler runs on the main looper and decides what
 * happens next, while decodeHandler runs on the "decode" HandlerThread and only decodes frames.
 * The previewing flag gates every new frame and focus request, so the loop stops once it is false.
 * Construction starts the loop at once, and quitSynchronously stops the camera and ends the decode
 * thread.
 */
package com.renlavex.magicschools.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renlavex.magicschools.activity.MipcaActivityCapture;
import com.renlavex.magicschools.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * The scanner's decode loop: asks the camera for a preview frame, decodes it on a worker thread,
 * and either hands the code to the activity (handleDecode) or asks for the next frame. Autofocus
 * is repeated meanwhile.
 */
public final class CaptureHandler extends Handler {
	/**
	 * One set of codes serves both handlers and the camera callbacks: DECODE and QUIT go to
	 * decodeHandler, and the rest come back here.
	 */
	private static final int AUTO_FOCUS = 1, DECODE = 2, DECODE_SUCCEEDED = 3, DECODE_FAILED = 4, QUIT = 5;
	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	/**
	 * The reader is used only on the decode thread and is reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Gate for the decode and focus loop. It is true from restartPreviewAndDecode until a code is
	 * found or quitSynchronously runs.
	 */
	private boolean previewing;

	/** Formats null: QR codes, Data Matrix and the common 1D codes; charset null: guessed. */
	public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Bound to the main looper whatever thread builds it, so handleDecode and drawViewfinder
		// run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats
				: EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
						BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128));
		if (characterSet != null)
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		reader.setHints(hints);
		// The thread must be started before getLooper, which returns null for a thread that has
		// not been started.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				// DECODE decodes the frame in obj, with its width and height in arg1 and arg2.
				// QUIT ends this looper, so the thread can exit and the join in quitSynchronously
				// returns.
				if (message.what == DECODE)
					decode((byte[]) message.obj, message.arg1, message.arg2);
				else if (message.what == QUIT)
					Looper.myLooper().quit();
			}
		};
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			if (previewing)
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			break;
		case DECODE_SUCCEEDED:
			// Clearing previewing first stops the focus cycle and any further frame requests once
			// a code is found.
			previewing = false;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			// A failed frame asks for the next frame only while previewing, so decoding goes on
			// frame by frame.
			if (previewing)
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		previewing = false;
		CameraManager.get().stopPreview();
		// QUIT is queued behind any pending DECODE, so a frame in progress finishes first. The
		// join then waits at most 500 ms.
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
		}
		// Removing late results keeps a frame decoded during shutdown from reaching the activity.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		previewing = true;
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		// This is the first focus request; later ones come from AUTO_FOCUS messages.
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	/** Worker thread. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(CameraManager.get().buildLuminanceSource(data, width, height)));
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// reset clears the reader's per-frame state whether or not decoding threw.
			reader.reset();
		}
		// The outcome is posted to this main-thread handler, so the decision to continue or stop
		// is made off the decode thread.
		if (result != null)
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		else
			sendEmptyMessage(DECODE_FAILED);
	}
}
