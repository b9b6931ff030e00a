// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a 3x4 pose matrix (row-major, as the engine hands it).
package com.qualcomm.vuforia;

public class Matrix34F {

    private final float[] data = new float[12];

    public float[] getData() {
        return data.clone();
    }

    public void setData(float[] values) {
        System.arraycopy(values, 0, data, 0, 12);
    }
}
