// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// three floats.
package com.qualcomm.vuforia;

public class Vec3F {

    private final float[] data = new float[3];

    public Vec3F() {
    }

    public Vec3F(float x, float y, float z) {
        data[0] = x;
        data[1] = y;
        data[2] = z;
    }

    public float[] getData() {
        return data.clone();
    }

    public void setData(float[] values) {
        System.arraycopy(values, 0, data, 0, 3);
    }
}
