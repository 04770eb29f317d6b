/*
 * Holds one process-wide WeChat SDK handle and drives WeChat authorization and mini-program
 * launches through it. initWeChatLogin creates and registers the IWXAPI with Global.WECHAT_APPID
 * and forwards the incoming intent. handleIntent, startWeChatLogin and jumpToMiniProgram all rely
 * on that shared mApi. startWeChatLogin stores a random state that verifyAuthState later consumes
 * once, when the auth response arrives, so each login attempt must call them in that order.
 */
package com.torrevan.logic.login.thirdparty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatLogin {

    /**
     * Shared by every caller through the singleton. It stays null until initWeChatLogin or
     * jumpToMiniProgram creates it, and every method checks it before use.
     */
    private IWXAPI mApi;
    private Context mContext;
    /**
     * State token of the latest authorization request. It is null when no request is pending or
     * after verifyAuthState has consumed it.
     */
    private String mAuthState;

    /**
     * Holder idiom: INSTANCE is built on the first call to getInstance, and JVM class
     * initialization guarantees a single lazy instance.
     */
    public static class WeChatLoginInstance {
        private static final WeChatLogin INSTANCE = new WeChatLogin();
    }

    public static WeChatLogin getInstance() {
        return WeChatLoginInstance.INSTANCE;
    }

    private WeChatLogin() {

    }

    /**
     * Does nothing before the API exists, so intents that arrive before initialization are
     * dropped, not queued.
     */
    public void handleIntent(Intent data, IWXAPIEventHandler wxapiCallBack) {
        if (mApi == null) {
            return;
        }
        mApi.handleIntent(data, wxapiCallBack);
    }

    /**
     * Returns without touching any state when context is null or the app id is empty. mApi then
     * stays null and startWeChatLogin returns false. Calling this again replaces both mContext and
     * mApi.
     */
    public void initWeChatLogin(Context context, Intent data, IWXAPIEventHandler wxapiCallBack) {
        if (context == null || TextUtils.isEmpty(Global.WECHAT_APPID)) {
            return;
        }
        mContext = context;
        mApi = WXAPIFactory.createWXAPI(context, Global.WECHAT_APPID, false);
        mApi.registerApp(Global.WECHAT_APPID);
        handleIntent(data, wxapiCallBack);
    }

    public void jumpToMiniProgram(Activity activity, String wxAppid, String originalId, String path, int type) {
        LogUtils.i("EDF","jumpToMiniProgram wxAppid = " + wxAppid + " originalId = " + originalId +",jumpToMiniProgram path = "+path +",jumpToMiniProgram type = "+type);
        if (activity == null){
            LogUtils.d("EDF"," activity为空");
            return;
        }
        // On Android 11 and later, a missing package-query permission triggers a request and an
        // early return. The jump is not retried here, so the caller must invoke it again after the
        // grant.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (!DevUtil.checkPermission(activity, Manifest.permission.QUERY_ALL_PACKAGES)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.QUERY_ALL_PACKAGES}, 100);
                return;
            }
        }
        LogUtils.i("EDF", "isWechatInstall==" + DevUtil.isWechatInstall(activity));
        LogUtils.i("EDF", "isWechatInstalled==" + DevUtil.isWechatInstalled(activity));
        // Proceeds if either install check reports WeChat as present.
        if (!(DevUtil.isWechatInstall(activity) || DevUtil.isWechatInstalled(activity))) {
            LogUtils.d("EDF", "jumpToMiniProgram 微信未安装");
            ToastUtils.show(activity, "微信客户端未安装，请安装后再试。");
            return;
        }
        // Fallback when not initialized: the API is built with the wxAppid passed in. That mApi is
        // kept, so later calls such as startWeChatLogin use the same app id.
        if (mApi == null) {
            LogUtils.d("EDF","jumpToMiniProgram mIwxAPI为空,请先进行初始化");
            if (!TextUtils.isEmpty(wxAppid)){
                mApi = WXAPIFactory.createWXAPI(activity, wxAppid, false);
                mApi.registerApp(wxAppid);
                handleIntent(null,null);
            }else{
                LogUtils.d("EDF","jumpToMiniProgram wxAppId为空："+wxAppid);
                return;
            }
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 可选打开 开发版，体验版和正式版
        if(type==0){
            req.miniprogramType = 0;
        }else if(type==1){
            req.miniprogramType = 1;
        }else if(type==2){
            req.miniprogramType = 2;
        }else{
            req.miniprogramType = 0;
        }
        mApi.sendReq(req);
    }

    /**
     * @return 已向微信发起授权
     */
    public boolean startWeChatLogin() {
        if (mApi == null) {
            return false;
        }
        // 检查手机或者模拟器是否安装了微信
        if (mApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // 应用的作用域，获取个人信息
            req.scope = "snsapi_userinfo";

            // 用于保持请求和回调的状态（可选）
            mAuthState = UUID.randomUUID().toString();
            req.state = mAuthState;

            // True only means the request was dispatched to WeChat, not that the user authorized.
            return mApi.sendReq(req);
        } else {
            // The error tip needs the context stored by initWeChatLogin. If the API came from
            // jumpToMiniProgram instead, this fails without a tip.
            if (mContext == null){
                return false;
            }
            ErrorTipsUtils.showErrorTips(mContext, GetResUtils.getString(mContext,"third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                    GetResUtils.getString(mContext,"login_not_install_wechat"));
        }
        return false;
    }

    /**
     * One-shot check: the pending state is cleared before comparing, so a second call with the
     * same value returns false. A null pending state also returns false. Example: after "abc" is
     * stored, verifyAuthState("abc") is true, and calling it again gives false.
     */
    public boolean verifyAuthState(String state) {
        String expected = mAuthState;
        mAuthState = null;
        return expected != null && expected.equals(state);
    }
}
