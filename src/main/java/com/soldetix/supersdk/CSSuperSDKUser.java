/*
 * Adapts the LY SDK user interface to the CSSuperSDKSDK singleton, so that each overridden call
 * logs a marker and then forwards to the matching channel method. The constructor initializes the
 * channel SDK with the LY SDK parameters, so every later forward runs against an already
 * initialized singleton. The class keeps one piece of state, the activity it was built with, and
 * uses it only for custom functions. Callers are expected to check isSupportMethod against the
 * supportedMethods list before invoking an optional feature.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.ICloseCallback;
import com.ly.sdk.utils.Arrays;

import java.util.HashMap;

/**
 * @Description: 渠道登录相关类
 */
public class CSSuperSDKUser extends LYUserAdapter {
    //定义支持的适配方法
    private String[] supportedMethods = {"login", "exit", "logout",
            "showAccountCenter", "showServicer", "showWebViewWithUrl", "getAuthorizePhoneCode"};
    /**
     * Kept from construction and passed to channelCustomFunction, so custom functions run against
     * this activity rather than any activity the caller holds later.
     */
    private Activity context;

    /**
     * Initialization happens here, so building this adapter is what makes the channel SDK usable;
     * the other methods assume this has already run.
     */
    public CSSuperSDKUser(Activity context) {
        this.context = context;
        //初始化渠道SDK
        CSSuperSDKSDK.getInstance().initSDK(context, LYSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The lookup is delegated to Arrays.contain over supportedMethods; only names listed in
        // that array can report support.
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        Log.e("LYSDK", "start login");
        CSSuperSDKSDK.getInstance().login();
    }


    @Override
    public void exit() {
        Log.e("LYSDK", "start exit");
        CSSuperSDKSDK.getInstance().exit();
    }

    @Override
    public void logout() {
        Log.e("LYSDK", "start logout");

        CSSuperSDKSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        Log.e("LYSDK", "start submitExtraData");
        CSSuperSDKSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public boolean showAccountCenter() {
        Log.e("LYSDK", "start showAccountCenter");
        CSSuperSDKSDK.getInstance().showAccountCenter();
        // The channel call's outcome is not inspected; this method returns false whatever the
        // account center does.
        return false;
    }

    @Override
    public void showServicer() {
        Log.e("LYSDK", "start showServicer");
        CSSuperSDKSDK.getInstance().showServicer();
    }

    @Override
    public void queryRealNameInfo() {
    }

    @Override
    public String getOAIDParams() {
        // Returns the channel's OAID parameter string unchanged, with no logging or caching here.
        return CSSuperSDKSDK.getInstance().getOAIDParams();
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url, ICloseCallback callback) {
        // The base adapter runs first, and the channel then receives the same activity, URL and
        // close callback.
        super.showWebViewWithUrl(activity, url, callback);
        Log.e("LYSDK", "start showWebViewWithUrl");
        CSSuperSDKSDK.getInstance().showWebViewWithUrl(activity, url, callback);
    }

    @Override
    public void getAuthorizePhoneCode(Activity activity, String gameName, String usageContent, ICallBack callBack) {
        // As with the web view, the base implementation runs before the channel, and both receive
        // the same callback.
        super.getAuthorizePhoneCode(activity, gameName, usageContent, callBack);
        Log.e("LYSDK", "start channel getAuthorizePhoneCode");
        CSSuperSDKSDK.getInstance().getAuthorizePhoneCode(activity, gameName, usageContent, callBack);
    }

    @Override
    public void showCustomFunction(int functionType, HashMap<String, String> params, ICallBack callBack) {
        // The params map is only written to the log; just the function type and callback reach the
        // channel, together with the stored context rather than a caller-supplied activity.
        Log.i("LYSDK", "start showCustomFunction type==" + functionType + ",params==" + params.toString());
        CSSuperSDKSDK.getInstance().channelCustomFunction(context, functionType, callBack);
    }
}
