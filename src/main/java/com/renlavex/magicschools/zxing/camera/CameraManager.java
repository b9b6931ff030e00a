package com.renlavex.magicschools.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera (one for the app): opens it on a preview surface, runs the preview, hands
 * single preview frames and autofocus ends to a Handler, and crops frames to the viewfinder box.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private Point previewSize;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first context is kept; later calls change nothing. get() returns null until this
	 * has run.
	 */
	public static void init(Context context) {
		if (cameraManager == null)
			cameraManager = new CameraManager(context);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second open keeps the camera already held.
		if (camera != null)
			return;
		camera = Camera.open();
		// Camera.open() gives null when the device has no back-facing camera.
		if (camera == null)
			throw new IOException("No camera");
		camera.setPreviewDisplay(holder);
		// Rotates only what is shown for portrait. The frame data handed out stays in the sensor's
		// orientation.
		camera.setDisplayOrientation(90);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Read once at open. Every frame passed to a handler has this size.
		previewSize = new Point(size.width, size.height);
	}

	/** Safe when no camera was opened. */
	public void closeDriver() {
		if (camera == null)
			return;
		camera.release();
		camera = null;
		// Reset so that a later open can start the preview again.
		previewing = false;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops a pending frame request so no frame arrives after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj the data). */
	public void requestPreviewFrame(final Handler handler, final int message) {
		// Without a running preview the request is dropped, and no message ever comes.
		if (camera != null && previewing)
			camera.setOneShotPreviewCallback((data, cam) -> handler
					.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget());
	}

	/** Focuses once; message goes to handler 1.5 s after focusing ended. */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera == null || !previewing)
			return;
		try {
			// Cameras without autofocus throw here. Then no message comes, so the caller's focus
			// loop ends.
			camera.autoFocus((success, cam) -> handler.sendEmptyMessageDelayed(message, 1500));
		} catch (RuntimeException e) {
			// no autofocus on this camera
		}
	}

	/** The viewfinder box on the screen: a centred square of 5/8 the screen width. */
	public Rect getFramingRect() {
		if (camera == null)
			return null;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// For example, at 720×1280: side 450, left 135, top 415.
		int side = width * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** The frame's middle square (3/4 of its short side), the part under the viewfinder box. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Crops in frame coordinates. For example, a 1280×720 frame gives side 540, left 370, top
		// 90.
		int side = Math.min(width, height) * 3 / 4;
		return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
	}
}
