/*
 * Singleton facade that forwards every user call unchanged to a LYUserAdapter. Until init supplies
 * a plugin, the field holds an empty anonymous subclass, so calls fall through to LYUserAdapter's
 * own default bodies rather than failing on null. Only submitExtraData does work of its own: it
 * copies the role id into GameRoleData before forwarding.
 */
package com.ly.sdk.plugin;

import android.app.Activity;

import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.eventlog.GameRoleData;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.platform.IServiceMsgListener;
import com.ly.sdk.platform.PreLoadResult;
import com.ly.sdk.protocol.IPrivacySettingListener;

import java.util.HashMap;

/**
 * 用户功能：交给渠道用户插件；没有插件时什么都不支持
 */
public class LYUser
{
    private static final LYUser instance = new LYUser();
    /**
     * An empty subclass rather than null, so methods called before init reach the adapter
     * defaults.
     */
    private LYUserAdapter userPlugin = new LYUserAdapter()
    {
    };

    public static LYUser getInstance()
    {
        return instance;
    }

    public void init(LYUserAdapter plugin)
    {
        // A null plugin keeps the current one, so passing null never clears an earlier plugin or
        // the default.
        if(plugin != null)
        {
            userPlugin = plugin;
        }
    }

    /**
     * Asks the plugin by method name; the answer depends entirely on the adapter's
     * isSupportMethod.
     */
    public boolean isSupport(String methodName)
    {
        return userPlugin.isSupportMethod(methodName);
    }

    public void login()
    {
        userPlugin.login();
    }

    public void logout()
    {
        userPlugin.logout();
    }

    public void exit()
    {
        userPlugin.exit();
    }

    public boolean showAccountCenter()
    {
        return userPlugin.showAccountCenter();
    }

    /**
     * 角色id同时记入角色数据，供登录后的公告查询
     */
    public void submitExtraData(UserExtraData extraData)
    {
        // Recorded before forwarding, so the role id is kept even if the plugin call throws;
        // extraData must be non-null.
        GameRoleData.getRoleDataInstance().setRoleId(extraData.getRoleID());
        userPlugin.submitExtraData(extraData);
    }

    public void realNameRegister()
    {
        userPlugin.realNameRegister();
    }

    public void queryAntiAddiction()
    {
        userPlugin.queryAntiAddiction();
    }

    public void showPrivacySetting(IPrivacySettingListener listener)
    {
        userPlugin.showPrivacySetting(listener);
    }

    public String getReferrer()
    {
        return userPlugin.getReferrer();
    }

    public String getOAIDParams()
    {
        return userPlugin.getOAIDParams();
    }

    public void showServicer()
    {
        userPlugin.showServicer();
    }

    public void queryServiceMessage(IServiceMsgListener listener)
    {
        userPlugin.queryServiceMessage(listener);
    }

    public void showWebViewWithUrl(Activity activity, String url, ICloseCallback callback)
    {
        userPlugin.showWebViewWithUrl(activity, url, callback);
    }

    public boolean checkSupportPreload()
    {
        return userPlugin.checkSupportPreload();
    }

    /**
     * Download, progress query and delete all go to the same plugin that answered
     * checkSupportPreload.
     */
    public void loadFileToPath(String savePath, ICallBack callBack)
    {
        userPlugin.loadFileToPath(savePath, callBack);
    }

    public PreLoadResult checkFileLoadProcess()
    {
        return userPlugin.checkFileLoadProcess();
    }

    public void deletePreLoadFile()
    {
        userPlugin.deletePreLoadFile();
    }

    public void getAuthorizePhoneCode(Activity activity, String gameName, String usageContent, ICallBack callBack)
    {
        userPlugin.getAuthorizePhoneCode(activity, gameName, usageContent, callBack);
    }

    /**
     * The caller's params map is passed through as is; what functionType selects is decided by the
     * plugin.
     */
    public void showCustomFunction(int functionType, HashMap<String, String> params, ICallBack callBack)
    {
        userPlugin.showCustomFunction(functionType, params, callBack);
    }
}
