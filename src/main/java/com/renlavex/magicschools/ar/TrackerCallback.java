package com.renlavex.magicschools.ar;

import com.qualcomm.vuforia.State;

/**
 * What the AR screen does for the CardReader: set up and tear down its trackers and target data,
 * and hear when initialisation has finished and each camera frame's tracking state.
 */
public interface TrackerCallback {

	/**
	 * The teardown calls mirror these: stopTracker for startTracker, destroyDataSet for
	 * loadDataSet, deinitTracker for initTracker.
	 */
	boolean initTracker();

	boolean loadDataSet();

	boolean startTracker();

	boolean stopTracker();

	boolean destroyDataSet();

	boolean deinitTracker();

	/** null when the engine, trackers and data set are ready. */
	void onInitFinished(DeviceException e);

	void onTrackingState(State state);
}
