// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// a camera video mode (frame size).
package com.qualcomm.vuforia;

public class VideoMode {

    private final int width;
    private final int height;

    VideoMode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
