/*
 * Contact-binding request with channelId, mobile, deviceId and verifyCode. All four are positional
 * strings, so swapped arguments still compile.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 绑定联系方式请求
 */
public class FirstBindContactBean {
    private String channelId;
    private String mobile;
    private String deviceId;
    private String verifyCode;

    public FirstBindContactBean(String channelId, String mobile, String deviceId, String verifyCode) {
        this.channelId = channelId;
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.verifyCode = verifyCode;
    }
}
