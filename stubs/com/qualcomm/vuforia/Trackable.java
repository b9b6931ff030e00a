// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// one image target of a loaded data set, named after a seen target (see Vuforia.setSeenTargets).
package com.qualcomm.vuforia;

public class Trackable {

    private final String name;
    private boolean extendedTracking;

    Trackable(String name) {
        this.name = name;
    }

    public synchronized boolean startExtendedTracking() {
        extendedTracking = true;
        return true;
    }

    /** Fails when extended tracking was not started. */
    public synchronized boolean stopExtendedTracking() {
        if (!extendedTracking) {
            return false;
        }
        extendedTracking = false;
        return true;
    }

    public String getName() {
        return name;
    }

    /** The target's name. */
    @Override
    public String toString() {
        return name;
    }
}
