/*
 * Mutable device-report request, filled field by field through one setter per field and with no
 * getters. The setters are independent, so call order does not matter. Any field never set stays
 * null, or false for simulator. It groups device identifiers, app and OS versions, package data,
 * and two pairs of version and build strings.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 设备信息上报请求
 */
public class DeviceInfoReportBean {
    /**
     * The identifier fields below are separate strings; none is derived from another here.
     */
    private String deviceId;
    private String deviceModel;
    private String androidId;
    private String appBuild;
    private String appVersion;
    private String imei;
    private String oaid;
    private String imsi;
    private String osVersion;
    private String packageName;
    private String userAgent;
    /**
     * The only primitive field, so it cannot express unknown: an unset value reads as false.
     */
    private boolean simulator;
    private String packageType;
    private String uiType;
    /**
     * Version and build are separate strings for both the sdk and the analysis module, and each
     * pair is set independently.
     */
    private String sdkBuild;
    private String sdkVersion;
    private String sdkAnalysisVersion;
    private String sdkAnalysisBuild;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public void setSdkBuild(String sdkBuild) {
        this.sdkBuild = sdkBuild;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkAnalysisVersion(String sdkAnalysisVersion) {
        this.sdkAnalysisVersion = sdkAnalysisVersion;
    }

    public void setSdkAnalysisBuild(String sdkAnalysisBuild) {
        this.sdkAnalysisBuild = sdkAnalysisBuild;
    }

}
