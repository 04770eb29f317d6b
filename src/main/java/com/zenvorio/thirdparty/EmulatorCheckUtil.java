/*
 * Checks the Build fields for emulator markers first, then reads two qemu kernel properties
 * through CommandUtil, returning true on the first match. The single instance comes from a holder
 * class that is loaded lazily.
 */
package com.zenvorio.thirdparty;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a phone by the build fields and the system properties that emulators
 * set.
 */
public class EmulatorCheckUtil {

    private EmulatorCheckUtil() {
    }

    /**
     * The holder class is loaded on the first getSingleInstance call, so the instance is built
     * once, on demand, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();
    }

    public static final EmulatorCheckUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isEmulator(Context context) {
        // A null context returns false at once; otherwise the context is not used at all.
        if (context == null) {
            return false;
        }
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        // Every field is lowercased first, so the checks ignore case: a model such as "Android SDK
        // built for x86" matches "android sdk built for".
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("vbox")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")
                || model.contains("emulator") || model.contains("android sdk built for")
                || Build.MANUFACTURER.toLowerCase().contains("genymotion")
                || Build.PRODUCT.toLowerCase().matches("^(sdk|google_sdk|sdk_.*|.*_sdk_.*|vbox86p)$")) {
            return true;
        }
        // Reached only when no build field matched. "1".equals also copes with a null result, so
        // an unset property counts as not an emulator.
        CommandUtil command = CommandUtil.getSingleInstance();
        return "1".equals(command.getProperty("ro.kernel.qemu"))
                || "1".equals(command.getProperty("ro.boot.qemu"));
    }
}
