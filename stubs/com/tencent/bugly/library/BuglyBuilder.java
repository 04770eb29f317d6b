// Stand-in for Bugly Pro's BuglyBuilder (the settings Bugly.init reads).
package com.tencent.bugly.library;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.upload.UploadHandleListener;

public class BuglyBuilder {
    final String appId;
    final String appKey;
    public String uniqueId;
    public String userId;
    public String deviceModel;
    public String appVersion;
    public String buildNumber;
    public String appChannel;
    public String appVersionType;
    /**
     * This stub's Bugly reads none of these flags, nor logLevel; in Bugly Pro they change what is
     * collected and logged.
     */
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    public boolean debugMode;
    public int logLevel = BuglyLogLevel.LEVEL_ERROR;
    CrashHandleListener crashHandleListener;
    UploadHandleListener uploadHandleListener;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCrashHandleListener(CrashHandleListener listener) {
        crashHandleListener = listener;
    }

    public void setUploadHandleListener(UploadHandleListener listener) {
        uploadHandleListener = listener;
    }
}
