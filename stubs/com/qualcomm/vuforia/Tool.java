// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// matrix helpers.
package com.qualcomm.vuforia;

public class Tool {

    private Tool() {
    }

    /** A 3x4 pose (row-major) as a 4x4 OpenGL matrix (column-major). */
    public static Matrix44F convertPose2GLMatrix(Matrix34F pose) {
        float[] p = pose.getData();
        float[] m = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                m[col * 4 + row] = p[row * 4 + col];
            }
        }
        m[15] = 1;
        Matrix44F result = new Matrix44F();
        result.setData(m);
        return result;
    }

    /** The projection of a 640x480 camera with a 60 degree field of view, looking along +z, y down. */
    public static Matrix44F getProjectionGL(CameraCalibration calibration, float near, float far) {
        // The calibration argument is ignored here; Vuforia derives the projection from it. Here f
        // = 1/tan 30° ≈ 1.732, so m[0] ≈ 1.299.
        float f = (float) (1 / Math.tan(Math.toRadians(30)));
        float[] m = new float[16];
        m[0] = f * 480 / 640;
        m[5] = -f;
        m[10] = (far + near) / (far - near);
        m[11] = 1;
        m[14] = -2 * far * near / (far - near);
        Matrix44F result = new Matrix44F();
        result.setData(m);
        return result;
    }
}
