/*
 * Channel outcomes flowing up to the platform layer: login token, logout and coded result.
 */
package com.ly.sdk.platform;

import com.ly.sdk.verify.UToken;

/**
 * LYSDK把渠道结果交给平台层的回调
 */
public interface LYSDKListener
{
    void onLogin(UToken authResult);

    void onLogout();

    void onResult(int code, String msg);
}
