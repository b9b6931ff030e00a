// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// draws the camera image. There is no camera image to draw; begin() hands out the state of the
// current frame.
package com.qualcomm.vuforia;

public class Renderer {

    private static final Renderer instance = new Renderer();

    private VideoBackgroundConfig config = new VideoBackgroundConfig();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return instance;
    }

    public State begin() {
        return new State();
    }

    public boolean drawVideoBackground() {
        return true;
    }

    public void end() {
    }

    /** The front camera's image comes mirrored. */
    public synchronized void setVideoBackgroundConfig(VideoBackgroundConfig config) {
        config.setReflection(CameraDevice.getInstance().getCamera() == CameraDevice.CAMERA.CAMERA_FRONT
                ? VideoBackgroundConfig.VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_ON
                : VideoBackgroundConfig.VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_OFF);
        this.config = config;
    }

    public synchronized VideoBackgroundConfig getVideoBackgroundConfig() {
        return config;
    }
}
