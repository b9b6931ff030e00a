package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

/**
 * Four display modes, each paired with a fixed integer from 0 to 3 that getNumericType returns.
 */
public enum DisplayMode {
    ON_TEXTURE(0), FULLSCREEN(1), ON_TEXTURE_FULLSCREEN(2), UNKNOWN(3);

    private int numericType;

    private DisplayMode(int val) {
        numericType = val;
    }

    public int getNumericType() {
        return numericType;
    }
}
