// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// makes and keeps the trackers, one per type (only ObjectTracker here).
package com.qualcomm.vuforia;

public class TrackerManager {

    private static final TrackerManager instance = new TrackerManager();

    private ObjectTracker objectTracker;

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return instance;
    }

    /** Makes the tracker of the given type, or returns it if made already; null for an unknown type. */
    public synchronized Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType()) {
            return null;
        }
        if (objectTracker == null) {
            objectTracker = new ObjectTracker();
        }
        return objectTracker;
    }

    /** The tracker of the given type, or null if it was not made. */
    public synchronized Tracker getTracker(int type) {
        return type == ObjectTracker.getClassType() ? objectTracker : null;
    }

    /** Drops the tracker of the given type; false if there was none. */
    public synchronized boolean deinitTracker(int type) {
        if (type != ObjectTracker.getClassType() || objectTracker == null) {
            return false;
        }
        objectTracker = null;
        return true;
    }
}
