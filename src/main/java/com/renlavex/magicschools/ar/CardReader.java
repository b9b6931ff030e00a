/*
 * Runs one AR engine session for a screen. init starts InitTask, which calls Vuforia.init in the
 * background until it completes. On the UI thread it then asks the owner to set up its trackers
 * and starts LoadTask to load the owner's data set. Only after a successful load does it register
 * for frames, set started and report null to onInitFinished. resume and pause wrap the engine's
 * own lifecycle calls around opening and closing the camera, and shutdownLock keeps background
 * setup apart from release's teardown.
 */
package com.renlavex.magicschools.ar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.Vec2I;
import com.qualcomm.vuforia.VideoBackgroundConfig;
import com.qualcomm.vuforia.VideoMode;
import com.qualcomm.vuforia.Vuforia;
import com.renlavex.magicschools.R;

/**
 * The AR engine session of one screen: initialises the engine in the background, has the owner
 * set up its trackers and data set,
 * runs the camera and hands each frame's tracking state to the owner.
 */
public class CardReader implements Vuforia.UpdateCallbackInterface {
	private static final String LOGTAG = "CardReader";
	private final TrackerCallback owner;
	private Activity activity;
	private InitTask initTask;
	private LoadTask loadTask;
	/** Held while the engine or the data set is set up or torn down. */
	private final Object shutdownLock = new Object();
	/**
	 * Set only once the data set has loaded and the frame callback is registered; resume and pause
	 * touch the camera only while it holds.
	 */
	private boolean started = false;
	/**
	 * Stops startCamera from opening the camera twice and makes stopCamera do nothing when it is
	 * already closed.
	 */
	private boolean cameraRunning = false;
	/**
	 * Kept so that resume reopens the same camera after a pause.
	 */
	private int camera = CameraDevice.CAMERA.CAMERA_DEFAULT;
	private Matrix44F projectionMatrix;
	private int screenWidth;
	private int screenHeight;

	public CardReader(TrackerCallback owner) {
		this.owner = owner;
	}

	/** Starts the initialisation; its outcome reaches owner.onInitFinished on the UI thread. */
	public void init(Activity activity, int screenOrientation) {
		this.activity = activity;
		activity.setRequestedOrientation(screenOrientation);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// A second init is refused through the callback instead of starting another task;
		// orientation, keep-screen-on and screen size are still applied first.
		if (initTask != null) {
			owner.onInitFinished(new DeviceException("Cannot initialize SDK twice"));
			return;
		}
		initTask = new InitTask();
		initTask.execute();
	}

	/** Opens camera 0 (default), 1 (back) or 2 (front), starts it and the tracker. */
	public void startCamera(int camera) throws DeviceException {
		if (cameraRunning)
			throw new DeviceException("Camera already running, unable to open again");
		this.camera = camera;
		CameraDevice device = CameraDevice.getInstance();
		if (!device.init(camera))
			throw new DeviceException("Unable to open camera device: " + camera);
		// The background size is computed from the opened camera's default video mode, so it is
		// set after device.init and before start.
		configureVideoBackground();
		if (!device.selectVideoMode(CameraDevice.MODE.MODE_DEFAULT))
			throw new DeviceException("Unable to set video mode");
		if (!device.start())
			throw new DeviceException("Unable to start camera device: " + camera);
		// Near and far clipping planes of 10 and 5000; the renderer reads the result through
		// getProjectionMatrix.
		projectionMatrix = Tool.getProjectionGL(device.getCameraCalibration(), 10.0f, 5000.0f);
		owner.startTracker();
		cameraRunning = true;
		// Continuous autofocus is tried first; if the device refuses it, normal focus is requested
		// and that result is ignored.
		if (!device.setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO))
			device.setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_NORMAL);
	}

	/** Stops the tracker and closes the camera. */
	public void stopCamera() {
		if (cameraRunning) {
			owner.stopTracker();
			CameraDevice.getInstance().stop();
			CameraDevice.getInstance().deinit();
			cameraRunning = false;
		}
	}

	public void resume() throws DeviceException {
		Vuforia.onResume();
		// A resume that comes before initialisation has finished opens no camera.
		if (started && !cameraRunning)
			startCamera(camera);
	}

	public void pause() throws DeviceException {
		if (started)
			stopCamera();
		Vuforia.onPause();
	}

	/** Ends the session: the data set and trackers are dropped and the engine shut down. */
	public void release() throws DeviceException {
		// Pending tasks are cancelled first; InitTask's loop checks isCancelled between
		// Vuforia.init calls.
		if (initTask != null)
			initTask.cancel(true);
		if (loadTask != null)
			loadTask.cancel(true);
		initTask = null;
		loadTask = null;
		started = false;
		stopCamera();
		// The lock waits for a running doInBackground of either task to finish before teardown.
		// Both teardown results are taken and the engine is deinitialised before either failure is
		// thrown, so a failed unload still shuts the engine down.
		synchronized (shutdownLock) {
			boolean unloaded = owner.destroyDataSet();
			boolean deinitialised = owner.deinitTracker();
			Vuforia.deinit();
			if (!unloaded)
				throw new DeviceException("Failed to unload trackers' data");
			if (!deinitialised)
				throw new DeviceException("Failed to deinitialize trackers");
		}
	}

	@Override
	public void QCAR_onUpdate(State state) {
		// Called by the engine for each frame once LoadTask has registered this object.
		owner.onTrackingState(state);
	}

	public Matrix44F getProjectionMatrix() {
		return projectionMatrix;
	}

	public boolean isARRunning() {
		return started;
	}

	public void onSurfaceCreated() {
		Vuforia.onSurfaceCreated();
	}

	public void onSurfaceChanged(int width, int height) {
		Vuforia.onSurfaceChanged(width, height);
	}

	/** Fills the screen with the camera image, keeping its aspect ratio. */
	private void configureVideoBackground() {
		VideoMode mode = CameraDevice.getInstance().getVideoMode(CameraDevice.MODE.MODE_DEFAULT);
		VideoBackgroundConfig config = new VideoBackgroundConfig();
		config.setEnabled(true);
		config.setPosition(new Vec2I(0, 0));
		int width, height;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait the camera's landscape image is turned, so its height spans the screen
			// width. For example, mode 1280x720 on a 720x1280 screen gives width
			// 720*(1280/1280)=720 and height 1280, which already covers the screen.
			width = (int) (mode.getHeight() * (screenHeight / (float) mode.getWidth()));
			height = screenHeight;
			if (width < screenWidth) {
				width = screenWidth;
				height = (int) (screenWidth * (mode.getWidth() / (float) mode.getHeight()));
			}
		} else {
			width = screenWidth;
			// For example, mode 640x480 on a 1280x720 screen gives height 480*(1280/640)=960,
			// which is at least 720, so the image is 1280x960 and overflows vertically instead of
			// leaving bars.
			height = (int) (mode.getHeight() * (screenWidth / (float) mode.getWidth()));
			if (height < screenHeight) {
				width = (int) (screenHeight * (mode.getWidth() / (float) mode.getHeight()));
				height = screenHeight;
			}
		}
		config.setSize(new Vec2I(width, height));
		Renderer.getInstance().setVideoBackgroundConfig(config);
	}

	/**
	 * Maps Vuforia's negative init codes to string resources; any other code gets the
	 * unknown-error text.
	 */
	private int errorText(int code) {
		switch (code) {
		case Vuforia.INIT_DEVICE_NOT_SUPPORTED:
			return R.string.INIT_ERROR_DEVICE_NOT_SUPPORTED;
		case Vuforia.INIT_NO_CAMERA_ACCESS:
			return R.string.INIT_ERROR_NO_CAMERA_ACCESS;
		case Vuforia.INIT_LICENSE_ERROR_MISSING_KEY:
			return R.string.INIT_LICENSE_ERROR_MISSING_KEY;
		case Vuforia.INIT_LICENSE_ERROR_INVALID_KEY:
			return R.string.INIT_LICENSE_ERROR_INVALID_KEY;
		case Vuforia.INIT_LICENSE_ERROR_NO_NETWORK_TRANSIENT:
			return R.string.INIT_LICENSE_ERROR_NO_NETWORK_TRANSIENT;
		case Vuforia.INIT_LICENSE_ERROR_NO_NETWORK_PERMANENT:
			return R.string.INIT_LICENSE_ERROR_NO_NETWORK_PERMANENT;
		case Vuforia.INIT_LICENSE_ERROR_CANCELED_KEY:
			return R.string.INIT_LICENSE_ERROR_CANCELED_KEY;
		case Vuforia.INIT_LICENSE_ERROR_PRODUCT_TYPE_MISMATCH:
			return R.string.INIT_LICENSE_ERROR_MISMATCH_KEY;
		default:
			return R.string.INIT_LICENSE_ERROR_UNKNOWN_ERROR;
		}
	}

	/** Initialises the engine, then (on the UI thread) the owner's trackers. */
	private class InitTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			synchronized (shutdownLock) {
				Vuforia.setInitParameters(activity, Vuforia.GL_20);
				int progress;
				// Each Vuforia.init call returns progress from 0 to 100 or a negative error code;
				// the loop stops at 100, on an error, or on cancellation.
				do {
					progress = Vuforia.init();
				} while (!isCancelled() && progress >= 0 && progress < 100);
				return progress;
			}
		}

		@Override
		protected void onPostExecute(Integer progress) {
			// AsyncTask skips onPostExecute for a cancelled task, so this branch only sees
			// finished runs, where a negative value is an error code.
			if (progress < 0) {
				String message = activity.getString(errorText(progress));
				Log.e(LOGTAG, "Vuforia init failed: " + message);
				owner.onInitFinished(new DeviceException(message));
			} else if (!owner.initTracker()) {
				owner.onInitFinished(new DeviceException("Failed to initialize trackers"));
			} else {
				// Loading the data set runs in a second background task so that it also holds
				// shutdownLock.
				loadTask = new LoadTask();
				loadTask.execute();
			}
		}
	}

	/** Loads the owner's data set, then registers for the frames. */
	private class LoadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			synchronized (shutdownLock) {
				return owner.loadDataSet();
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (!loaded) {
				owner.onInitFinished(new DeviceException("Failed to load tracker data."));
				return;
			}
			// Frames are registered only after a successful load, so onTrackingState is not fed
			// before the data set exists.
			Vuforia.registerCallback(CardReader.this);
			started = true;
			owner.onInitFinished(null);
		}
	}
}
