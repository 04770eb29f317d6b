/*
 * Default crash-report plugin: the setter does nothing, and onEvent answers every key with an
 * empty string.
 */
package com.zenvorio.gamety;

public class CrashReportBase extends PluginBase {
    public CrashReportBase() {}

    public void SetCrashReportInfo(String appID, String userID) {}

    public String onEvent(String eventKey, String eventData) {
        return "";
    }
}
