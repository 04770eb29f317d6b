/*
 * Game-side result hooks: each SDK step reports an int code together with a message, a UToken or
 * real-name info, and switching accounts delivers the new token.
 */
package com.ly.sdk.platform;

import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

/**
 * 游戏接收SDK结果的回调，由LYPlatform在主线程调用
 */
public interface LYInitListener
{
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onExit(int code);

    void onRealNameResult(LRealNameInfo realNameInfo);
}
