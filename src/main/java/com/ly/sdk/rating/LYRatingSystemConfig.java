/*
 * Static account-binding settings and calls: QR login is off, the bind switch is 0, the bind urls
 * stay null, and both query methods answer their callback immediately.
 */
package com.ly.sdk.rating;

import android.app.Activity;

import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;

/**
 * 账号绑定配置：本包不是PC扫码包，没有绑定服务，绑定开关关闭
 */
public class LYRatingSystemConfig
{
    public static boolean isQrCodeLogin = false;
    public static int mUserBindSwitch = 0;
    public static String mUserBindUrl;
    public static String mUserBindWxUrl;
    /**
     * Null unless assigned elsewhere; LYBindUserInfoActivity compares its loaded url against it.
     */
    public static String mUserUnbindUrl;

    /**
     * 查询绑定信息：没有绑定服务，回调空结果
     */
    public static void queryBindUserInfoMsg(Activity activity, ICallBack callBack)
    {
        callBack.onResult("");
    }

    /**
     * 设置默认账号：没有绑定服务，回调失败
     */
    public static void updateDefaultUser(Activity activity, String defaultUserId, String defaultChannelID, ICloseCallback callback)
    {
        callback.onFailed();
    }
}
