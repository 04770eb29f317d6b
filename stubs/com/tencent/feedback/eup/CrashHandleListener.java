// Stand-in for Bugly's com.tencent.feedback CrashHandleListener (the app's hooks into a crash report).
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNative, String errorAddress);

    String getCrashExtraMessage(boolean isNative, String errorAddress, String processName, String stackTrace,
            int messageCode, long errorTime);

    byte[] getCrashExtraData(boolean isNative, String errorAddress, String processName, String stackTrace,
            int messageCode, long errorTime);

    boolean onCrashSaving(boolean isNative, String processName, String errorAddress, String stackTrace,
            String logPath, int messageCode, long errorTime, String versionName, String buildID, String jniID,
            String jniVersionName);

    boolean onCrashHandleEnd(boolean isNative);
}
