/*
 * Starts the native side of the app. Init loads the main, unity and lrnative libraries in that
 * order, sets up ByteHook in automatic mode, then passes strPath to Boostrap.init. updatePatch
 * hands a patch path to Boostrap and returns its string result unchanged.
 */
package com.zenvorio.gamety.NativeHandler;

import com.bytedance.android.bytehook.ByteHook;

import io.github.noodle1983.Boostrap;

public class LRNativeHandler {

    public static void Init(String strPath, boolean is_debugging)
    {
        // Utils.loadLibrary only logs a failed load and returns false, and Init ignores that
        // result, so ByteHook and Boostrap setup still run when a library is missing.
        Utils.loadLibrary("main");
        Utils.loadLibrary("unity");
        Utils.loadLibrary("lrnative");
        initBytehook(is_debugging);
        Boostrap.init(strPath);
    }

    static void initBytehook(boolean is_debugging)
    {
        ByteHook.Mode mode = ByteHook.Mode.AUTOMATIC;
        ByteHook.ConfigBuilder builder = new ByteHook.ConfigBuilder();
        ByteHook.Config config = builder
                .setMode(mode)
                        .setDebug(is_debugging)
                        .build();
        // The ByteHook init return code is only logged; Init carries on whatever it is.
        int ret = ByteHook.init(config);
        Utils.log("bytehook init, return: " + ret);
    }

    public static String updatePatch(String patchPath) {
        return Boostrap.updatePatch(patchPath);
    }
    //Native Method
    private native void initHook();

    public native void redirectSo(String originalPath, String hookPath);
    public native void hookIl2cppSo(String originalPath, String hookPath);

}
