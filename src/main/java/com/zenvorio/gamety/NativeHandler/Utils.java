/*
 * Loads native libraries by name and writes info-level log lines under one fixed tag; a failed
 * load is logged and reported as false instead of thrown.
 */
package com.zenvorio.gamety.NativeHandler;

import android.util.Log;

public class Utils{
    final static String TAG = " NativeHandler Utils：";

    //载入动态库
    public static boolean loadLibrary(String lib) {
        log("loadLibrary " + lib);
        try {
            System.loadLibrary(lib);
            return true;
        } catch (Exception | UnsatisfiedLinkError err) {
            log(err.getMessage());
            return false;
        }
    }

    public static void log(String msg){
        Log.i(TAG, msg);
    }
}
