/*
 * Init and activation request holding nine identifier strings, all given at construction and
 * unchangeable afterwards.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 初始化、激活上报请求
 */
public class SDKInitBean {
    private String imsi;
    private String oaid;
    private String uuid;
    private String imei;
    private String androidId;
    private String aaid;
    private String idfa;
    private String idfv;
    private String userAgent;

    /**
     * All nine parameters are Strings in field order. A swapped pair still compiles, so call sites
     * must match this order exactly.
     */
    public SDKInitBean(String imsi, String oaid, String uuid, String imei, String androidId,
                       String aaid, String idfa, String idfv, String userAgent) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
    }
}
