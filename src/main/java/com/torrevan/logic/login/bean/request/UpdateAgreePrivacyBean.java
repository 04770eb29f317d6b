/*
 * Request holding the agreement state as an int, which is 0 until set.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 上报隐私协议同意状态请求
 */
public class UpdateAgreePrivacyBean {
    private int agreeAgreement;

    public void setAgreeAgreement(int agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }
}
