/*
 * Initialises the SDK for a game activity: it sets up device, debug and third-party helpers, then
 * posts device identifiers to "/login/user/init?" and applies the server's response. The response
 * fills static fields in Global (UI switches, agreement URLs, login methods, channel app ids) and
 * this class's login type and login array, then passes the real-name config to
 * AntiAddictionManager. The game's success callback arrives only after that manager reports state
 * 0 and the privacy agreement step is passed. The static activity fields are shared with the rest
 * of the SDK: initSDK must run first, and setActivity later swaps mActivity between login screens
 * and the main activity. retryInit re-runs the sequence with the debug flag and callback saved by
 * initSDK.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitResponseBean;
import com.torrevan.logic.login.thirdparty.DouYinMiniGameUtils;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.thirdparty.TianQiongUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.ActivationReportTool;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.util.ReportDeviceTool;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import java.util.HashMap;
import java.util.Map;

public class SDKInitManager {
    /**
     * Application context taken from the activity given to initSDK. It stays null until initSDK
     * runs.
     */
    private static Context sContext;
    private static boolean sIsDebug;
    /**
     * The current activity for dialogs and helpers. It starts as the game activity and is switched
     * by setActivity.
     */
    private static Activity mActivity;

    /**
     * 初始化时传入的游戏Activity，
     * 离开登录页面后用于恢复mActivity
     */
    private static Activity mainActivity;

    /**
     * Saved by initSDK so that retryInit can repeat init with the same callback.
     */
    private static IGameCallBack<String> sInitGameCallBack;

    /**
     * Set true when the server config is applied or the agreement is accepted, and false on any
     * failure path.
     */
    public static boolean isSdkInit;

    /**
     * SharedPreferences file that holds the stored deviceId and the gray-version flag.
     */
    public static final String XML_FILE_NAME = "edfdeviceids";

    public static final String DEVICE_ID = "deviceId"; //deviceid字段
    public static final String XML_AUTO_LOGIN = "autoLogin";
    public static final String XML_CONTACT_BIND_MOBILE = "contactBindMobile";
    public static final String GRAY_VERSION = "grayversion";

    /**
     * 隐藏浮标提示的存储键
     */
    public static final String XML_NOT_DISPLAY_HIDE_FLOAT_TIP = "show_hide_float_tip";

    /**
     * 有效的登录类型
     */
    public  static String[] sLoginArrays;
    /**
     * 主登录方式
     */
    public  static int sLoginType = 0;

    /**
     * 获取主Activity对象
     */
    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * 获取Activity对象
     */
    public static Activity getActivity() {
        // May return a login activity instead of the main one, depending on the last setActivity
        // call.
        return mActivity;
    }


    /**
     * 获取Application的Context
     */
    public static Context getAppContext(){
        return sContext;
    }

    private SDKInitManager() {
    }


    /**
     * 初始化
     */
    private static void init(boolean debug, IGameCallBack<String> callBack){
        /**
         * 阿里云瑶 初始化开始上报
         */
        AliSLS.aliYunSls_initStart(getAppContext(),new HashMap<String,Object>());

        // Reached only if initSDK was not called first, because initSDK sets all three fields from
        // its activity.
        if (mActivity == null || mainActivity == null || sContext == null) {
            LogUtils.e("初始化的activity为null");
            isSdkInit = false;
            callBack.onFailure(-1, "SDK INIT FAILURE");
            return;
        }

        // The debug flag and package name are set before any helper or request that may read them.
        DebugHelper.getInstance().setDebugValues(sContext,debug);
        Global.APP_PACKAGE_NAME = sContext.getPackageName();
        DeviceUtils.init(mActivity);// 工具类初始化，避免在工具类中传递activity

        TianQiongUtils.getInstance().init(mActivity);

        // A failure in the device-id helper is only logged, and init goes on without it.
        try {
            MSADeviceIdUtil.initMiit(mActivity.getApplication());
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

        // 获取是否是灰度环境,保存灰度环境标志
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFormXML(sContext, XML_FILE_NAME, GRAY_VERSION);

        // The limiting view reports state 3 as the signal to try again, which re-runs the whole
        // init through retryInit.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int state) {
                if (3 == state) {
                    SDKInitManager.retryInit();
                }
            }
        });

        // When offline, the game callback is not called. The tip view with code 9006 is the only
        // outcome, and a retry can come later through state 3 above.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) { //网络校验
            CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, String.valueOf(9006),
                    mActivity.getString(GetResUtils.getStringId(mainActivity, "network_disconnect")), 2, true);
            return;
        }

        // Third-party SDK init errors are caught so they cannot stop the init request below.
        try {
            DouYinUtils.getInstance().init(mActivity);
            DouYinMiniGameUtils.getInstance().initMiniGame(mActivity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "byte dance init exception");
        }

        //发送请求
        RequestHttp.getInstance().doHttpActionWithPost(mActivity, "/login/user/init?", new Gson().toJson(setSdkInitBean(mActivity)), new GsonCallback<ResultBean<SdkInitResponseBean>>() {
            @Override
            public void onFailure(ResultBean<SdkInitResponseBean> result) {
                // A failed request leaves the SDK uninitialised, shows the server's code and
                // message, and reports the failure. The game callback is not called here.
                isSdkInit = false;
                if (result == null) {
                    LogUtils.e("SdkInitResponseBean is null");
                }
                // With a null result, the code falls back to ErrorCode.CLIENT_UNKNOWN_ERROR and
                // the message to the generic login error string, and error_desc is left out of the
                // AliSLS map.
                int code = result == null ? ErrorCode.CLIENT_UNKNOWN_ERROR : result.getCode();
                String message = result == null ? mainActivity.getString(GetResUtils.getStringId(mainActivity, "login_error_all_tips")) : result.getMsg();

                CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, String.valueOf(code), message, 2, true);

                HashMap<String, Object> map=new HashMap<>();
                map.put("error_code",code);
                if (result != null) {
                    map.put("error_desc",result.getMsg());
                }
                AliSLS.aliYunSls_initServerFail(SDKInitManager.getAppContext(),map);
            }

            @Override
            public void onFinish(ResultBean<SdkInitResponseBean> result) {
                // Any exception in this block, including a NullPointerException from a null data
                // body, goes to the catch below and is treated as error 9006.
                try {
                    CommonUtils.sdkActivateV2(mActivity);

                    SdkInitResponseBean body = result.getData();
                    String deviceId = body.getDeviceId();
                    SdkInitResponseBean.UiConfigBean uiConfigBean = body.getUiConfig();
                    SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean = body.getLoginMethodConfig();
                    SdkInitResponseBean.RealNameConfigBean realNameConfigBean = body.getRealNameConfig();
                    SdkInitResponseBean.ThirdPartySdkConfigBean thirdPartySdkConfigBean = body.getThirdPartySdkConfig();
                    SdkInitResponseBean.ServerEnvironmentConfigBean serverEnvironmentConfigBean = body.getServerEnvironmentConfigBean();

                    // serverEnvironmentConfig is optional. The other four and the UI config's tips
                    // text version are required, and if any is missing the caller gets -1.
                    if (uiConfigBean == null || loginMethodConfigBean == null || realNameConfigBean == null || thirdPartySdkConfigBean == null
                            || TextUtils.isEmpty(uiConfigBean.getTipsTextVersion())) {
                        isSdkInit = false;
                        callBack.onFailure(-1, "SDK INIT FAILURE");
                        return;
                    }
                    //已确认都不为null，保存设备deviceId
                    if (!TextUtils.isEmpty(deviceId)) {
                        SharedPreferencesUtils.saveValueToXML(sContext, XML_FILE_NAME, DEVICE_ID, deviceId);
                    }

                    // These two values are copied as given, even when null.
                    Global.sUniqueAppId = body.getUniqueAppId();
                    Global.sEbuTokenSecretKey = body.getEbuTokenSecretKey();

                    // Each setter writes into Global, and the values are applied in this order
                    // before the real-name step.
                    setUiConfig(uiConfigBean);

                    setLoginMethodConfig(loginMethodConfigBean);

                    //设置验证码的相关配置
                    String captchaAppId = thirdPartySdkConfigBean.getCaptchaAppId();
                    // The captcha app id comes from the third-party config, which the check above
                    // guarantees is present.
                    CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId);


                    if (null != serverEnvironmentConfigBean) {
                        ConstantUtils.isDebugPanel = serverEnvironmentConfigBean.isOpenDebugPanel();
                    }


                    // Open dialogs are closed before the anti-addiction and privacy steps, which
                    // may show dialogs of their own.
                    DialogManager.getInstance().finishAllDialog();  //关闭所有的Dialog

                    // The game's onSuccess is delivered only through this call's callback chain,
                    // never directly from here.
                    setRealNameConfig(realNameConfigBean, uiConfigBean, callBack);




                    // The flag becomes true here, before the agreement dialog, while the game
                    // callback still waits on the anti-addiction result.
                    isSdkInit = true;

                    OPPOLoginAndPay.getInstance().init(mActivity);

                    //激活上报
                    ActivationReportTool.getInstance(mActivity).createReportTask(new Handler());


                    //设备激活数据 上报
                    ReportDeviceTool.getInstance(mActivity).createReportDeviceTool(new Handler());


                    //初始化成功 阿里云瑶 上报
                    AliSLS.aliYunSls_initServerSuccess(SDKInitManager.getAppContext(),new HashMap<String,Object>());

                    CommonUtils.sdkDouyinAttributionEx(SDKInitManager.getAppContext());
                } catch (Exception e) {
                    // A failure partway through leaves any Global values already set in place, but
                    // marks the SDK as not initialised.
                    isSdkInit = false;
                    LogUtils.e("EDF", "init data Exception=" + e);
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(mActivity, String.valueOf(9006), mainActivity.getString(GetResUtils.getStringId(mainActivity, "login_error_all_tips")),
                            2, true);
                    LogUtils.e(e, "EDF", "test log");

                    HashMap<String, Object> map=new HashMap<>();
                    map.put("error_code",9006);
                    map.put("error_desc",e.getMessage());
                    AliSLS.aliYunSls_initServerFail(SDKInitManager.getAppContext(),map);
                }
            }
        });
    }

    /**
     * 初始化
     */
    public static void initSDK(final Activity activity, final boolean isDebug, final IGameCallBack<String> callBack) {
        // The same activity becomes both mActivity and mainActivity, and the context comes from
        // its application.
        sContext = activity.getApplicationContext();
        mActivity = activity;
        mainActivity = activity;
        sIsDebug = isDebug;
        sInitGameCallBack = callBack;
        init(isDebug, callBack);
    }

    /**
     * 重新初始化
     */
    public static void retryInit() {
        // If initSDK never ran, there is no callback to report to, so the retry is only logged.
        if (null == sInitGameCallBack) {
            LogUtils.e("sInitGameCallBack is null");
            return;
        }
        init(sIsDebug, sInitGameCallBack);
    }


    private static void setUiConfig(SdkInitResponseBean.UiConfigBean uiConfigBean) {
        if (uiConfigBean != null) {
            Global.isShowLogo = uiConfigBean.isShowLogo();
            Global.isShowBindMobile = uiConfigBean.isShowBindMobile();
            Global.clickAgreement = uiConfigBean.isClickAgreement();
            Global.isForceAgreementAlert = uiConfigBean.isForceAgreementAlert();
            Global.isShowAgreement = uiConfigBean.isShowAgreement();
            Global.userAgreementUrl = uiConfigBean.getUserAgreementUrl();
            Global.userPrivacyAgreementUrl = uiConfigBean.getPrivacyAgreementUrl();
            Global.userCenterUrl = uiConfigBean.getUserCenterUrl();
            Global.gameConventionUrl = uiConfigBean.getGameConventionUrl();
            Global.childRuleUrl = uiConfigBean.getChildRuleUrl();
            Global.serviceUrl = uiConfigBean.getServiceUrl();
            Global.retrievePasswordUrl = uiConfigBean.getRetrievePasswordUrl();
            Global.buoySwitch = uiConfigBean.isBuoySwitch();
            Global.secrecyUrl = uiConfigBean.getSecrecyUrl();
            Global.isShowContactBindMobile = uiConfigBean.isShowContactBindMobile();
            // This value comes from the channel helper checking the activity, not from the server
            // config, and it is also passed to the captcha settings below.
            Global.isOppoPluginBrand = OPPOLoginAndPay.getInstance().isOppoOwnBrand(mActivity);

            Global.isCanAuthorizationMobile = uiConfigBean.isCanAuthorizationMobile();
            Global.authorizationAgreementUrl = uiConfigBean.getAuthorizationAgreementUrl();


            // The limiting and captcha views get the same links and logo switch that were just
            // stored in Global.
            CaptchaLimitingManager.getInstance().setCommonParams(DebugHelper.getInstance().isDebugOn(), uiConfigBean.getServiceUrl(),
                    uiConfigBean.getGameConventionUrl(), uiConfigBean.getChildRuleUrl(), uiConfigBean.getPrivacyAgreementUrl(),
                    uiConfigBean.getUserAgreementUrl(), uiConfigBean.isShowLogo(), Global.isOppoPluginBrand);
        }
    }

    private static void setLoginMethodConfig(SdkInitResponseBean.LoginMethodConfigBean loginMethodConfigBean) {
        if (loginMethodConfigBean == null) {
            LogUtils.e("loginMethodConfigBean is null");
            return;
        }
        Global.isOpenRetrievePassword = loginMethodConfigBean.isOpenRetrievePassword();
        Global.h5ScanCodeSwitch = loginMethodConfigBean.getH5ScanCodeSwitch();

        // The main method is set before the login array, and it may also turn off the back-login
        // flags in Global.
        setMainLoginType(loginMethodConfigBean.getMainLoginMethod());

        String LoginMethods = loginMethodConfigBean.getLoginMethods();
        // An empty list keeps the previous sLoginArrays, which is null on the first run.
        if (!TextUtils.isEmpty(LoginMethods)) {
            sLoginArrays = LoginUtils.getLoginTypes(mActivity, LoginMethods);
        }

        SdkInitResponseBean.LoginMethodConfigBean.WechatConfigBean wechatConfigBean = loginMethodConfigBean.getWechatConfig();
        // Each channel config is optional, and each id or secret replaces the default in Global
        // only when it is non-empty.
        if (wechatConfigBean != null) {
            String appId = wechatConfigBean.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                Global.WECHAT_APPID = appId;
            }
            String secret = wechatConfigBean.getAppSecret();
            if (!TextUtils.isEmpty(secret)) {
                Global.WEIXIN_SECRET = secret;
            }
        }

        SdkInitResponseBean.LoginMethodConfigBean.QqConfigBean qqConfigBean = loginMethodConfigBean.getQqConfig();
        if (qqConfigBean != null) {
            String appId = qqConfigBean.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                Global.QQ_APPID = appId;
            }
        }

        SdkInitResponseBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyConfigBean = loginMethodConfigBean.getOneKeyConfig();
        if (oneKeyConfigBean != null) {
            String secret = oneKeyConfigBean.getSecret();
            if (!TextUtils.isEmpty(secret)) {
                Global.ONE_KEY_SECRET = secret;
            }
        }

        SdkInitResponseBean.LoginMethodConfigBean.OppoConfigBean oppoConfigBean = loginMethodConfigBean.getOppoConfig();
        if (oppoConfigBean != null) {
            String appSecret = oppoConfigBean.getAppSecret();
            if (!TextUtils.isEmpty(appSecret)) {
                Global.OPPO_APP_SECRET = appSecret;
            }
        }
    }

    /**
     * 设置主登录方式
     */
    private static void setMainLoginType(String mainLoginMethod) {
        // For example, "MOBILE" gives 1 and hides the other back-login option, and an empty value
        // gives 9. A non-empty value not listed here leaves sLoginType and the flags unchanged.
        if (!TextUtils.isEmpty(mainLoginMethod)) {
            if ("ONE_KEY".equals(mainLoginMethod)) {
                sLoginType = 9;
                // Only "ONE_KEY" also clears isShowBackLogin.
                Global.isShowBackLogin = false;
                Global.isShowOtherBackLogin = false;
            } else if ("MOBILE".equals(mainLoginMethod)) {
                sLoginType = 1;
                Global.isShowOtherBackLogin = false;
            } else if ("CUSTOMER".equals(mainLoginMethod)) {
                sLoginType = 2;
                Global.isShowOtherBackLogin = false;
            } else if  ("EMAIL".equals(mainLoginMethod)) {
                sLoginType = 3;
                Global.isShowOtherBackLogin = false;
            }
        } else {
            sLoginType = 9;
        }
    }

    /**
     * 设置实名认证的有关参数
     */
    private static void setRealNameConfig(SdkInitResponseBean.RealNameConfigBean realNameConfigBean, SdkInitResponseBean.UiConfigBean uiConfigBean, final IGameCallBack<String> callBack) {
        if (null != realNameConfigBean) {
            final String tipsVersionStr = uiConfigBean.getTipsTextVersion();
            // The config bean is serialised back to JSON because the anti-addiction manager is
            // given it as a string.
            final String realNameConfigStr = new Gson().toJson(realNameConfigBean);
            if (!TextUtils.isEmpty(tipsVersionStr) && !TextUtils.isEmpty(realNameConfigStr)) { //如果两个参数有一个为空，则进行提示
                // If init returns false it is only logged, and the game callback is then never
                // called.
                boolean flag = AntiAddictionManager.getInstance().init(mActivity, realNameConfigStr, tipsVersionStr, new AntiAddictionManager.InitCallBack() {
                    @Override
                    public void state(int state, String triggerRadio) {
                        // Only state 0 moves on to the agreement step. Any other state leaves the
                        // game's callback waiting.
                        if (state == 0) {
                            // Both parameters receive the same isForceAgreementAlert value.
                            showPrivacyDialogByinitConfig(uiConfigBean.isForceAgreementAlert(), uiConfigBean.isForceAgreementAlert(), callBack);
                        }
                    }
                });
                if (!flag) {
                    LogUtils.e("setRealNameConfig initText is false");
                }
            } else {
                LogUtils.e("tipsVersionStr或realNameConfig为空");
            }
        }
    }


    /**
     * 拼装Sdk_init需要的参数
     */
    public static SDKInitBean setSdkInitBean(Context context) {
        // Returns null if gathering identifiers throws, and the null is then what gets serialised
        // for the init request.
        SDKInitBean sdkInitBean = null;
        try {
            Map<String,String> parameters = new HashMap<>();
            // The OAID and AAID from the device-id helper are placed in the map before DeviceUtils
            // adds the rest of the device data.
            HashMap<String,String> msaDeviceIdMap = MSADeviceIdUtil.getInstance().getMSADeviceId();
            if (msaDeviceIdMap != null) {
                String oaId = msaDeviceIdMap.get("MSA_OAID");
                String aaId = msaDeviceIdMap.get("MSA_AAID");
                parameters.put("oaId",oaId);
                parameters.put("aaId",aaId);
            }

            // The map returned by DeviceUtils replaces the local one and is the source for every
            // constructor argument.
            parameters = DeviceUtils.getDeviceMsg(context, parameters);

            sdkInitBean = new SDKInitBean(parameters.get("imsi"),
                    parameters.get("oaid"),
                    parameters.get("uuid"),parameters.get("imei"),
                    parameters.get("androidId"),
                    parameters.get("aaid"),
                    parameters.get("idfa"),
                    parameters.get("idfv"),
                    parameters.get("userAgent"));
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
        return sdkInitBean;
    }

    public static void setActivity(Activity activity){
        // Before initSDK both fields are null, so the call is ignored.
        if (mActivity == null || mainActivity == null) {
            LogUtils.e("EDF","mActivity is null or mainActivity is null");
            return;
        }
        // Entering a login screen makes it the current activity, so SDK dialogs attach to it.
        if (activity instanceof LoginAuthActivity || activity instanceof LoginContainerActivity) { // 从登录进入
            mActivity = activity;
        } else if (!mActivity.getClass().getName().equals(mainActivity.getClass().getName())) { //离开登录页面，恢复主Activity
             mActivity = mainActivity;
        }
    }

    /**
     * 展示隐私协议框
     */
    private static void showPrivacyDialogByinitConfig(boolean isForceAgreementAlert, boolean forceAlert, final IGameCallBack<String> callBack) {
        // The stored agreement flag is read from the "EDF_AGREEMENT_FILE" preferences and is false
        // when never saved.
        boolean isShowAgreement = SharedPreferencesUtils.getBooleanValueFormXML(mActivity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");
        // The dialog appears only when the server forces it and the user has not yet agreed.
        // Otherwise success is reported at once.
        if (isForceAgreementAlert && !isShowAgreement) {
            new PrivacyDialog(mActivity, -1L, new PrivacyDialog.PrivacyCallBack() {
                @Override
                public void call(boolean aBoolean) {
                    if (aBoolean) {
                        // Agreeing completes init. This is where the game receives onSuccess and
                        // the complete event is logged.
                        isSdkInit = true; 
                        callBack.onSuccess("SDK INIT SUCCESS");
                        AliSLS.aliYunSls_initComplete(SDKInitManager.getAppContext(),new HashMap<String,Object>());
                    } else {
                        // Declining shows the exit dialog and reports nothing to the game.
                        new ExitDialog(mActivity).show();
                    }
                }
            }).show();

        } else {
            isSdkInit = true;
            callBack.onSuccess("SDK INIT SUCCESS");
            AliSLS.aliYunSls_initComplete(getAppContext(),new HashMap<String,Object>());
        }
    }

}
