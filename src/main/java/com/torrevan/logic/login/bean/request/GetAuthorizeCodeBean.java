/*
 * Request holding a deviceId, null until setDeviceId is called.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 获取手机号授权码请求
 */
public class GetAuthorizeCodeBean {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
