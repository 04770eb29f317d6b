/*
 * Flat request holding a token plus two int codes, osPlatform and type, given in constructor
 * order.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 获取抖音小游戏gameCode请求
 */
public class ByteDanceGetCodeBean {
    private String token;
    private int osPlatform;
    private int type;

    public ByteDanceGetCodeBean(String token, int osPlatform, int type) {
        this.token = token;
        this.osPlatform = osPlatform;
        this.type = type;
    }
}
