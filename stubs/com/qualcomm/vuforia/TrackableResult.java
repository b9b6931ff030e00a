// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// one target seen in a frame, with a fixed pose: facing the camera, 300 units in front of it.
package com.qualcomm.vuforia;

public class TrackableResult {

    private final Trackable trackable;

    TrackableResult(Trackable trackable) {
        this.trackable = trackable;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Matrix34F getPose() {
        Matrix34F pose = new Matrix34F();
        pose.setData(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 300 });
        return pose;
    }
}
