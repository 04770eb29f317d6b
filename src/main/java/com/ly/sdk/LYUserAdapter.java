/*
 * Base class for channel user plugins, where every operation is a silent no-op and every query
 * returns false, an empty string or null, so a channel overrides only what it offers. Callers can
 * ask isSupportMethod first, because calling an unsupported method simply does nothing and no
 * listener or callback is ever invoked.
 */
package com.ly.sdk;

import android.app.Activity;

import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.platform.IServiceMsgListener;
import com.ly.sdk.platform.PreLoadResult;
import com.ly.sdk.protocol.IPrivacySettingListener;

import java.util.HashMap;

/**
 * 渠道用户插件：由LYSDK按ly_developer_config.properties的LY_USER_PLUGIN类名以(Activity)构造。
 * 默认实现什么都不做，渠道只覆写自己支持（isSupportMethod）的方法
 */
public abstract class LYUserAdapter
{
    /**
     * Subclasses return true for the names they override; the default answers false for every
     * name.
     */
    public boolean isSupportMethod(String methodName)
    {
        return false;
    }

    public void login()
    {
    }

    public void logout()
    {
    }

    public void exit()
    {
    }

    public void submitExtraData(UserExtraData extraData)
    {
    }

    public boolean showAccountCenter()
    {
        // False tells the caller that no account center was shown.
        return false;
    }

    public void showServicer()
    {
    }

    public void queryRealNameInfo()
    {
    }

    public void realNameRegister()
    {
    }

    public void queryAntiAddiction()
    {
    }

    public void showPrivacySetting(IPrivacySettingListener listener)
    {
    }

    public void queryServiceMessage(IServiceMsgListener listener)
    {
    }

    public String getOAIDParams()
    {
        return "";
    }

    public String getReferrer()
    {
        return "";
    }

    public void showWebViewWithUrl(Activity activity, String url, ICloseCallback callback)
    {
    }

    public void getAuthorizePhoneCode(Activity activity, String gameName, String usageContent, ICallBack callBack)
    {
    }

    public void showCustomFunction(int functionType, HashMap<String, String> params, ICallBack callBack)
    {
    }

    public boolean checkSupportPreload()
    {
        return false;
    }

    public void loadFileToPath(String savePath, ICallBack callBack)
    {
    }

    public PreLoadResult checkFileLoadProcess()
    {
        // The default is null, so callers must null-check before reading progress.
        return null;
    }

    public void deletePreLoadFile()
    {
    }
}
