/*
 * Passes each plugin error message, unchanged, to Android's Log.e under the caller's tag.
 */
package com.torrevan.plugin.utils;

import android.util.Log;

/**
 * 插件日志
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
