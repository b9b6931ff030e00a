// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the camera. There are no frames; the calls record the requested state and succeed.
package com.qualcomm.vuforia;

public class CameraDevice {

    /** Focus modes accepted by setFocusMode. */
    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 1;

        private FOCUS_MODE() {
        }
    }

    private static final CameraDevice instance = new CameraDevice();

    private int focusMode = FOCUS_MODE.FOCUS_MODE_NORMAL;
    private boolean torchOn;
    private boolean started;

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return instance;
    }

    public synchronized boolean start() {
        started = true;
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
        return "CameraDevice[started=" + started + ", focusMode=" + focusMode + ", torch=" + torchOn + "]";
    }
}
