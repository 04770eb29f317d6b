// Stand-in for the il2cpp patch loader (native, not served).
package io.github.noodle1983;

import java.io.File;

/**
 * Stand-in for the il2cpp patch loader (native, not served): updatePatch answers null when it takes
 * the patch dir, else the error.
 */
public class Boostrap {
    private static String sDataPath;

    public static void init(String dataPath) {
        sDataPath = dataPath;
    }

    public static String updatePatch(String patchPath) {
        if (sDataPath == null) {
            return "not initialised";
        }
        if (patchPath == null || !new File(patchPath).isDirectory()) {
            return "no patch dir " + patchPath;
        }
        return null;
    }
}
