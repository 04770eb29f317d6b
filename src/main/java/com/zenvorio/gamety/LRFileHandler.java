/*
 * Exposes a native call that hands the AssetManager to the lrfile library, loaded during class
 * initialization.
 */
package com.zenvorio.gamety;

import android.content.res.AssetManager;

public class LRFileHandler {
    public native static void SetAssetManager(AssetManager assetManager);

    static {
        Utils.loadLibrary("lrfile");
    }
}
