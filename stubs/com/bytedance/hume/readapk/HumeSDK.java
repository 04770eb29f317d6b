// Stand-in for ByteDance's HumeSDK (not served): the stand-in writes no channel into the APK, so it reads none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * Always null here, whereas HumeSDK reads the channel written into the APK.
     */
    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "standin";
    }
}
