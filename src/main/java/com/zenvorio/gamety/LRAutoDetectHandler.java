/*
 * Eagerly created singleton wrapping one native method; the instance holds no state.
 */
package com.zenvorio.gamety;

/**
 * Asks the native library "archdetect" which CPU architecture the process runs on:
 * 0 x86, 1 armeabi-v7a, 2 arm64-v8a, 3 x86_64. Utils.getCPUArch loads the library first.
 */
public class LRAutoDetectHandler {
    private static final LRAutoDetectHandler sInstance = new LRAutoDetectHandler();

    public static LRAutoDetectHandler getInstance() {
        return sInstance;
    }

    /**
     * Calling this before the native library is loaded throws UnsatisfiedLinkError.
     */
    public native int IsArmCPUArch();
}
