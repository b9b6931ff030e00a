// Stand-in for the Vuforia AR engine (device-bound native engine, not served by any registry):
// engine-wide settings. There is no camera: the image targets the engine "sees" are named by a
// setting, setSeenTargets(...) or else the system property vuforia.seen (comma-separated names),
// empty by default; a data set loaded while they are set holds them as its trackables.
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vuforia {

    private static final Map<Integer, Integer> hints = new HashMap<Integer, Integer>();
    private static String[] seenTargets;

    private Vuforia() {
    }

    /** The rendering surface does not need an alpha channel. */
    public static boolean requiresAlpha() {
        return false;
    }

    /** Records an engine hint; a negative value is refused. */
    public static synchronized boolean setHint(int hint, int value) {
        if (value < 0) {
            return false;
        }
        hints.put(hint, value);
        return true;
    }

    /**
     * Names the image targets the engine reports as seen; null goes back to the system property
     * vuforia.seen. Takes effect for data sets loaded afterwards.
     */
    public static synchronized void setSeenTargets(String... names) {
        seenTargets = names == null ? null : names.clone();
    }

    static synchronized List<String> seenTargets() {
        List<String> names = new ArrayList<String>();
        List<String> given = seenTargets != null ? Arrays.asList(seenTargets)
                : Arrays.asList(System.getProperty("vuforia.seen", "").split(","));
        for (String name : given) {
            if (name != null && name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
