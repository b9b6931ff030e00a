// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// an image target; every target of the stand-in is 100 x 100 scene units.
package com.qualcomm.vuforia;

public class ImageTarget extends Trackable {

    ImageTarget(String name) {
        super(name);
    }

    public Vec3F getSize() {
        return new Vec3F(100, 100, 0);
    }
}
