// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// where a data set file is kept.
package com.qualcomm.vuforia;

public final class STORAGE_TYPE {

    /** The data set is in the app's assets. */
    public static final int STORAGE_APPRESOURCE = 1;

    private STORAGE_TYPE() {
    }
}
