/*
 * Wraps android.util.Log with one fixed tag and a global static threshold. Each method adds the
 * current thread's name to the message. The tagged variants prefix "[tag]" and hand the text to
 * the untagged method of the same severity, and because the threshold is a plain static field,
 * setLevel affects every caller at once.
 */
package com.altemex.cloud;

import android.util.Log;

/**
 * Static logger writing under one tag. A message is printed only when `level` is at or below that
 * message's severity, so a higher level hides more.
 */
public class Logger {
    public static final String TAG = "AltemexCloud";
    /**
     * These values match the android.util.Log priorities VERBOSE 2 through ERROR 6, so the
     * platform's levels can be passed to setLevel directly.
     */
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;

    /**
     * The default LEVEL_WARN drops debug and info output until setLevel lowers it.
     */
    public static int level = LEVEL_WARN;

    /**
     * There is no range check. A value above 6 silences even error output, and LEVEL_VERBOSE
     * enables everything, although no method here logs at verbose.
     */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String str) {
        if (level <= LEVEL_DEBUG) {
            Log.d(TAG, str + ",thread = " + Thread.currentThread().getName());
        }
    }

    public static void debugWithTag(String tag, String str) {
        if (level <= LEVEL_DEBUG) {
            // debug checks the level again, so the tagged form follows the same threshold.
            Logger.debug("[" + tag + "]" + str);
        }
    }

    public static void error(String str) {
        if (level <= LEVEL_ERROR) {
            Log.e(TAG, str + ",thread = " + Thread.currentThread().getName());
        }
    }

    public static void errorWithTag(String tag, String str) {
        if (level <= LEVEL_ERROR) {
            Logger.error("[" + tag + "]" + str);
        }
    }

    public static void info(String str) {
        if (level <= LEVEL_INFO) {
            Log.i(TAG, str + ",thread = " + Thread.currentThread().getName());
        }
    }

    public static void infoWithTag(String tag, String str) {
        if (level <= LEVEL_INFO) {
            Logger.info("[" + tag + "]" + str);
        }
    }

    public static void warn(String str) {
        if (level <= LEVEL_WARN) {
            Log.w(TAG, str + ",thread = " + Thread.currentThread().getName());
        }
    }

    public static void warnWithTag(String tag, String str) {
        if (level <= LEVEL_WARN) {
            Logger.warn("[" + tag + "]" + str);
        }
    }
}
