/*
 * Mutable report request filled through per-field setters, with no getters. The setters are
 * independent, and unset fields keep Java defaults.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 充值媒体上报请求
 */
public class ReportVerificationBean {
    private String actionType;
    /**
     * Primitive long, so an unset value reads as 0.
     */
    private long actionTime;
    private String packageName;
    private String packageChannel;
    private String channelSortId;
    /**
     * Primitive int, 0 when never set.
     */
    private int os;
    private String uuid;
    private String imei;
    private String androidid;
    private String ua;
    private String oaid;
    /**
     * Free-form string; nothing here checks its format.
     */
    private String extendedData;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setChannelSortId(String channelSortId) {
        this.channelSortId = channelSortId;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setExtendedData(String extendedData) {
        this.extendedData = extendedData;
    }
}
