// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a 4x4 matrix (column-major, as OpenGL takes it).
package com.qualcomm.vuforia;

public class Matrix44F {

    private final float[] data = new float[16];

    public float[] getData() {
        return data.clone();
    }

    public void setData(float[] values) {
        System.arraycopy(values, 0, data, 0, 16);
    }
}
