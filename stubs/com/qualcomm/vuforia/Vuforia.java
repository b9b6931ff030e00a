// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// engine-wide settings. There is no camera: the image targets the engine "sees" are named by a
// setting, setSeenTargets(...) or else the system property vuforia.seen (comma-separated names),
// empty by default; a data set loaded while they are set holds them as its trackables.
// init() answers from what it is given: a camera permission not granted gives the no-camera-access
// error; otherwise it succeeds. Licensing is not modelled: the app is given no key.
// While the camera runs (CameraDevice.start to stop), the registered per-frame callback gets a
// frame's state every 33 ms of the app's clock, on the main looper (a device calls it on the
// engine's thread): each reports the seen targets while the tracker runs.
package com.qualcomm.vuforia;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vuforia {

    public static final int GL_20 = 2;
    public static final int INIT_ERROR = -1;
    public static final int INIT_DEVICE_NOT_SUPPORTED = -2;
    public static final int INIT_NO_CAMERA_ACCESS = -3;
    public static final int INIT_LICENSE_ERROR_MISSING_KEY = -4;
    public static final int INIT_LICENSE_ERROR_INVALID_KEY = -5;
    public static final int INIT_LICENSE_ERROR_NO_NETWORK_PERMANENT = -6;
    public static final int INIT_LICENSE_ERROR_NO_NETWORK_TRANSIENT = -7;
    public static final int INIT_LICENSE_ERROR_CANCELED_KEY = -8;
    public static final int INIT_LICENSE_ERROR_PRODUCT_TYPE_MISMATCH = -9;

    /** The per-frame callback (called with each camera frame's state). */
    public interface UpdateCallbackInterface {
        void QCAR_onUpdate(State state);
    }

    private static Activity activity;
    private static UpdateCallbackInterface callback;
    private static final Map<Integer, Integer> hints = new HashMap<Integer, Integer>();
    private static String[] seenTargets;
    private static Handler frames;
    private static final Runnable FRAME = new Runnable() {
        @Override
        public void run() {
            UpdateCallbackInterface updateCallback;
            synchronized (Vuforia.class) {
                updateCallback = callback;
            }
            if (updateCallback != null) {
                updateCallback.QCAR_onUpdate(new State());
            }
            frames.postDelayed(this, 33);
        }
    };

    private Vuforia() {
    }

    public static synchronized void setInitParameters(Activity activity, int flags) {
        Vuforia.activity = activity;
    }

    /** 100 when initialised, else one of the INIT_ errors (see the top of this file). */
    public static synchronized int init() {
        if (activity == null) {
            return INIT_ERROR;
        }
        if (activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return INIT_NO_CAMERA_ACCESS;
        }
        return 100;
    }

    public static synchronized void deinit() {
        activity = null;
        callback = null;
    }

    public static synchronized void registerCallback(UpdateCallbackInterface updateCallback) {
        callback = updateCallback;
    }

    /** Starts or stops the camera's frames (see the top of this file). */
    static synchronized void cameraRunning(boolean running) {
        if (frames == null) {
            frames = new Handler(Looper.getMainLooper());
        }
        frames.removeCallbacks(FRAME);
        if (running) {
            frames.postDelayed(FRAME, 33);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onSurfaceCreated() {
    }

    public static void onSurfaceChanged(int width, int height) {
    }

    /** The rendering surface does not need an alpha channel. */
    public static boolean requiresAlpha() {
        return false;
    }

    /** Records an engine hint; a negative value is refused. */
    public static synchronized boolean setHint(int hint, int value) {
        if (value < 0) {
            return false;
        }
        hints.put(hint, value);
        return true;
    }

    /**
     * Names the image targets the engine reports as seen; null goes back to the system property
     * vuforia.seen. Takes effect for data sets loaded afterwards.
     */
    public static synchronized void setSeenTargets(String... names) {
        seenTargets = names == null ? null : names.clone();
    }

    static synchronized List<String> seenTargets() {
        List<String> names = new ArrayList<String>();
        List<String> given = seenTargets != null ? Arrays.asList(seenTargets)
                : Arrays.asList(System.getProperty("vuforia.seen", "").split(","));
        for (String name : given) {
            if (name != null && name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
