// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// the camera's intrinsics, only handed on to Tool.getProjectionGL.
package com.qualcomm.vuforia;

public class CameraCalibration {

    CameraCalibration() {
    }
}
