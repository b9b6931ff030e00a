// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the camera. The calls record the requested state and succeed; while it is started, Vuforia
// delivers its frames. Its video mode is a fixed 640x480.
package com.qualcomm.vuforia;

public class CameraDevice {

    /** Focus modes accepted by setFocusMode. */
    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 1;

        private FOCUS_MODE() {
        }
    }

    /** Cameras accepted by init. */
    public static final class CAMERA {
        public static final int CAMERA_DEFAULT = 0;
        public static final int CAMERA_BACK = 1;
        public static final int CAMERA_FRONT = 2;

        private CAMERA() {
        }
    }

    public static final class MODE {
        public static final int MODE_DEFAULT = -1;

        private MODE() {
        }
    }

    private static final CameraDevice instance = new CameraDevice();

    private int focusMode = FOCUS_MODE.FOCUS_MODE_NORMAL;
    private boolean torchOn;
    private boolean started;
    private int camera = -1;

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return instance;
    }

    public synchronized boolean init(int camera) {
        this.camera = camera;
        return true;
    }

    public synchronized boolean deinit() {
        camera = -1;
        return true;
    }

    public synchronized boolean selectVideoMode(int mode) {
        return true;
    }

    public VideoMode getVideoMode(int mode) {
        return new VideoMode(640, 480);
    }

    public CameraCalibration getCameraCalibration() {
        return new CameraCalibration();
    }

    public synchronized boolean stop() {
        started = false;
        Vuforia.cameraRunning(false);
        return true;
    }

    synchronized boolean isStarted() {
        return started;
    }

    /** The camera init was given (a CAMERA constant), -1 when none is open. */
    synchronized int getCamera() {
        return camera;
    }

    /**
     * This succeeds even without a prior init, whereas Vuforia's start fails for a camera that was
     * not initialised.
     */
    public synchronized boolean start() {
        started = true;
        Vuforia.cameraRunning(true);
        return true;
    }

    /** Sets a focus mode; an unknown mode is refused and the current one kept. */
    public synchronized boolean setFocusMode(int mode) {
        if (mode != FOCUS_MODE.FOCUS_MODE_NORMAL && mode != FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO) {
            return false;
        }
        focusMode = mode;
        return true;
    }

    public synchronized boolean setFlashTorchMode(boolean on) {
        torchOn = on;
        return true;
    }

    @Override
    public synchronized String toString() {
        return "CameraDevice[camera=" + camera + ", started=" + started + ", focusMode=" + focusMode + ", torch=" + torchOn + "]";
    }
}
