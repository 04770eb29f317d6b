/*
 * Mutable request pairing a scan uuid with a login status string; both stay null until their
 * setters run.
 */
package com.torrevan.logic.login.bean.request;

/**
 * PC扫码登录状态上报
 */
public class PCScanCodeBean {
    private String pcScanCodeLoginStatus;
    private String uuid;

    public void setPcScanCodeLoginStatus(String pcScanCodeLoginStatus) {
        this.pcScanCodeLoginStatus = pcScanCodeLoginStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
