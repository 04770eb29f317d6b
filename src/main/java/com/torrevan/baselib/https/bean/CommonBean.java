/*
 * Common request parameters: device, package, project, session and channel values, plus a nested
 * ClientBean. Like ClientBean it has only a constructor and private fields, so it is written out
 * through reflection, for example by Gson, with the field names as keys.
 */
package com.torrevan.baselib.https.bean;

/**
 * 请求公共参数
 */
public class CommonBean {
    private String deviceId;
    private String packageName;
    private String os;
    private String projectId;
    private ClientBean client;
    /**
     * Under Gson's default naming this boolean is written with the key isGrayVersion, the field
     * name exactly as it stands.
     */
    private boolean isGrayVersion;
    private String channelSortId;
    private String sessionId;

    public CommonBean(String deviceId, String packageName, String os, String projectId, ClientBean client,
                      boolean isGrayVersion, String channelSortId, String sessionId) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.os = os;
        this.projectId = projectId;
        this.client = client;
        this.isGrayVersion = isGrayVersion;
        this.channelSortId = channelSortId;
        this.sessionId = sessionId;
    }
}
