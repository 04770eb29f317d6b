/*
 * Read-only result carrying a gameCode and sdkOpenId, both null when absent.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 抖音小游戏gameCode
 */
public class ByteDanceGetCodeResultBean {
    private String gameCode;
    private String sdkOpenId;

    public String getGameCode() {
        return gameCode;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }
}
