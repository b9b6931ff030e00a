// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a tracker. With no camera frames there is nothing to track; start and stop record the state.
package com.qualcomm.vuforia;

public class Tracker {

    private boolean started;

    Tracker() {
    }

    public synchronized boolean start() {
        started = true;
        return true;
    }

    synchronized boolean isStarted() {
        return started;
    }

    public synchronized void stop() {
        started = false;
    }

    @Override
    public synchronized String toString() {
        return getClass().getSimpleName() + "[started=" + started + "]";
    }
}
