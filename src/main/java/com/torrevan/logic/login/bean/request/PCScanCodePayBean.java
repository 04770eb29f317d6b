/*
 * Mutable payment-scan report with status, uuid and orderId strings. Each is set separately and is
 * null until set.
 */
package com.torrevan.logic.login.bean.request;

/**
 * PC扫码支付状态上报
 */
public class PCScanCodePayBean {
    private String pcScanCodePayParamStatus;
    private String uuid;
    private String orderId;

    public void setPcScanCodePayParamStatus(String pcScanCodePayParamStatus) {
        this.pcScanCodePayParamStatus = pcScanCodePayParamStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
