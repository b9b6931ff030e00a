// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a pair of ints.
package com.qualcomm.vuforia;

public class Vec2I {

    private final int[] data;

    public Vec2I(int x, int y) {
        data = new int[] { x, y };
    }

    public int[] getData() {
        return data.clone();
    }
}
