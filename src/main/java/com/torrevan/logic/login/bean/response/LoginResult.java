/*
 * Login result handed to the game and built through setters. userId, timestamp, sign, token and
 * mobile are public fields, so they can be read directly. contactBindMobile and newProductUser are
 * private and have only setters, so no outside code can read them back.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 回调给游戏的登录结果
 */
public class LoginResult {
    public long userId;
    /**
     * Has a setter but no getter; read the public field.
     */
    public long timestamp;
    public String sign;
    public String token;
    public String mobile;
    private String contactBindMobile;
    private boolean newProductUser;
    private String loginType;
    /**
     * Optional PC scan result string, null unless set.
     */
    private String pcQrCodeResult;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setContactBindMobile(String contactBindMobile) {
        this.contactBindMobile = contactBindMobile;
    }

    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPcQrCodeResult() {
        return pcQrCodeResult;
    }

    public void setPcQrCodeResult(String pcQrCodeResult) {
        this.pcQrCodeResult = pcQrCodeResult;
    }
}
