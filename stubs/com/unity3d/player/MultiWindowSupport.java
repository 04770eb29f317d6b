// Stand-in for Unity's multi-window helper (the engine is not rebuilt).
package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's multi-window helper (the engine is not rebuilt): the window counts as
 * resizable while the activity is in multi-window mode.
 */
public class MultiWindowSupport {
    private static boolean sSavedMultiWindowMode;

    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        sSavedMultiWindowMode = activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !sSavedMultiWindowMode && activity.isInMultiWindowMode();
    }
}
