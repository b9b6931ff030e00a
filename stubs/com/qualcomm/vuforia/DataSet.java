// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a target data set. load() accepts an XML data set kept in the app's assets; its trackables
// are the targets seen at load time (Vuforia.setSeenTargets or the vuforia.seen property).
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

    private final List<Trackable> trackables = new ArrayList<Trackable>();
    private String path;

    DataSet() {
    }

    /** Loads the data set at path (a ".xml" file, STORAGE_APPRESOURCE); false otherwise. */
    public synchronized boolean load(String path, int storageType) {
        if (path == null || !path.endsWith(".xml") || storageType != STORAGE_TYPE.STORAGE_APPRESOURCE) {
            return false;
        }
        this.path = path;
        trackables.clear();
        for (String name : Vuforia.seenTargets()) {
            trackables.add(new ImageTarget(name));
        }
        return true;
    }

    public synchronized int getNumTrackables() {
        return trackables.size();
    }

    /** The trackable at index, or null when index is out of range. */
    public synchronized Trackable getTrackable(int index) {
        return index >= 0 && index < trackables.size() ? trackables.get(index) : null;
    }

    synchronized boolean isLoaded() {
        return path != null;
    }

    @Override
    public synchronized String toString() {
        return "DataSet[" + path + ", " + trackables + "]";
    }
}
