/*
 * Mutable result holding whether a phone is bound and the bound number. The flag defaults to false
 * and the number to null.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 绑定手机号结果
 */
public class BindPhoneResult {
    private boolean bindPhone;
    private String bindPhoneNumber;

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }
}
