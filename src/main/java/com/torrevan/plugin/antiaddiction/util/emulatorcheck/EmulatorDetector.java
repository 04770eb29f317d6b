/*
 * Checks static Build fields against emulator patterns and reports the first hit through both the
 * callback and the boolean result. The checks run in a fixed order (fingerprint, hardware, model,
 * product), and the first match skips the rest. The context argument is never read.
 */
package com.torrevan.plugin.antiaddiction.util.emulatorcheck;

import android.content.Context;
import android.os.Build;

/**
 * 按系统构建信息判断是否运行在模拟器中
 */
public class EmulatorDetector {
    private static final EmulatorDetector INSTANCE = new EmulatorDetector();

    public static EmulatorDetector getInstance() {
        return INSTANCE;
    }

    public boolean isEmulator(Context context, EmulatorCallback callback) {
        String result = "";
        // For example, a fingerprint that begins with generic yields "fingerprint:" plus the whole
        // fingerprint, and the remaining checks are skipped.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")) {
            result = "fingerprint:" + Build.FINGERPRINT;
        } else if ("goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            result = "hardware:" + Build.HARDWARE;
        } else if (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            result = "model:" + Build.MODEL;
        } else if (Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")) {
            result = "product:" + Build.PRODUCT;
        }
        // The callback runs on the calling thread before the method returns. It is also called
        // when nothing matched, with an empty result.
        if (callback != null) {
            callback.onResult(result);
        }
        return !result.isEmpty();
    }
}
