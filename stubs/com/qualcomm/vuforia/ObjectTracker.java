// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the image-target tracker. It makes data sets and keeps which one is active.
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public class ObjectTracker extends Tracker {

    private static final int CLASS_TYPE = 1;

    private final List<DataSet> dataSets = new ArrayList<DataSet>();
    private DataSet activeDataSet;

    ObjectTracker() {
    }

    /** The type to pass to TrackerManager for this tracker. */
    public static int getClassType() {
        return CLASS_TYPE;
    }

    public synchronized DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        dataSets.add(dataSet);
        return dataSet;
    }

    /** Makes a loaded data set of this tracker the active one; false for any other. */
    public synchronized boolean activateDataSet(DataSet dataSet) {
        if (!dataSets.contains(dataSet) || !dataSet.isLoaded()) {
            return false;
        }
        activeDataSet = dataSet;
        return true;
    }

    public synchronized DataSet getActiveDataSet() {
        return activeDataSet;
    }

    /** False when the data set is not the active one. */
    public synchronized boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != activeDataSet) {
            return false;
        }
        activeDataSet = null;
        return true;
    }

    /** False when the data set is still active or was not made by this tracker. */
    public synchronized boolean destroyDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet == activeDataSet) {
            return false;
        }
        return dataSets.remove(dataSet);
    }
}
