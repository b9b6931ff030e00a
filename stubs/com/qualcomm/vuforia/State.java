// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the tracking state handed to the app. The app only names the type (TrackerCallback's
// onTrackingState(State)) and calls none of its members, so it has none.
package com.qualcomm.vuforia;

public class State {

    State() {
    }
}
