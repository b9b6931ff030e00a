// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// how the camera image is laid on the screen.
package com.qualcomm.vuforia;

public class VideoBackgroundConfig {

    private boolean enabled;
    private int[] position = { 0, 0 };
    private int[] size = { 0, 0 };
    private int reflection = VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF;

    /** Whether the image is mirrored (the front camera's is). */
    public static final class VIDEO_BACKGROUND_REFLECTION {
        public static final int VIDEO_BACKGROUND_REFLECTION_OFF = 0;
        public static final int VIDEO_BACKGROUND_REFLECTION_ON = 1;

        private VIDEO_BACKGROUND_REFLECTION() {
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(Vec2I position) {
        this.position = position.getData();
    }

    public void setSize(Vec2I size) {
        this.size = size.getData();
    }

    public int getReflection() {
        return reflection;
    }

    void setReflection(int reflection) {
        this.reflection = reflection;
    }

    @Override
    public String toString() {
        return "VideoBackgroundConfig[" + enabled + ", " + position[0] + "," + position[1] + ", " + size[0] + "x" + size[1] + "]";
    }
}
