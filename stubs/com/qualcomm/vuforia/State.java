// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the tracking state of one frame: a result for each trackable the engine sees (the trackables of
// the active data set, see DataSet) while the camera and the object tracker are started.
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public class State {

    private final List<TrackableResult> results = new ArrayList<TrackableResult>();

    State() {
        Tracker tracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (tracker == null || !tracker.isStarted() || !CameraDevice.getInstance().isStarted()) {
            return;
        }
        DataSet dataSet = ((ObjectTracker) tracker).getActiveDataSet();
        for (int i = 0; dataSet != null && i < dataSet.getNumTrackables(); i++) {
            results.add(new TrackableResult(dataSet.getTrackable(i)));
        }
    }

    public int getNumTrackableResults() {
        return results.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return results.get(index);
    }
}
