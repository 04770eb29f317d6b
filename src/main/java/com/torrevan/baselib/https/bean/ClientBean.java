/*
 * Client description nested inside CommonBean. It has no getters, so its values leave the object
 * only through reflection, such as Gson serialization, which uses the field names as keys;
 * renaming a field changes that key.
 */
package com.torrevan.baselib.https.bean;

/**
 * 请求公共参数中的客户端信息
 */
public class ClientBean {
    /**
     * Every field is set once in the constructor and is never changed anywhere else in this class.
     */
    private String sdkVersion;
    private String sdkBuild;
    private String osVersion;
    private String packageType;
    private String language;
    private String serverType;
    private String sdkType;
    private String uiType;
    private String deviceModel;

    public ClientBean(String sdkVersion, String sdkBuild, String osVersion, String packageType, String language,
                      String serverType, String sdkType, String uiType, String deviceModel) {
        this.sdkVersion = sdkVersion;
        this.sdkBuild = sdkBuild;
        this.osVersion = osVersion;
        this.packageType = packageType;
        this.language = language;
        this.serverType = serverType;
        this.sdkType = sdkType;
        this.uiType = uiType;
        this.deviceModel = deviceModel;
    }
}
