/*
 * Runs the SDK's own login and logout flow and keeps callbacks that other code reads back through
 * the getters. doLogin records the calling activity, wraps the game's callback, and checks that
 * the SDK is initialized and the network is up. It then picks one route: a DouYin cloud or cloud
 * mini-game login, an automatic token-login dialog, an OPPO login, or LoginContainerActivity
 * opened with a login type. Only doLogin sets mActivity. doLogout resets the global session flags
 * and the persisted auto-login setting, then reports to the listener set by
 * setLogoutStateListener.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DouYinMiniGameUtils;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.LoginAutoLoginDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginManager {

    /**
     * volatile together with the double check in getInstance yields one instance shared across
     * threads.
     */
    private volatile static LoginManager instance = null;

    //绑定手机号信息
    private BindPhoneCallBack mBindPhoneCallBack;
    //绑定手机回调给CP
    private IGameCallBack<BindPhoneResult> mBindPhoneCallBack2CP;
    //账号内容设置联系方式信息
    private ContactBindMobileCallBack mContactBindMobileCallBack;
    //登录 返回信息
    private IGameCallBack<LoginResult> mGameCallBack;
    //登出 返回信息
    private IGameCallBack<String> mGameUserListener;

    /**
     * Holds the activity passed to the latest doLogin. startLoginActivity and doBindPhoneNum
     * launch screens from it, and it stays null until the first login.
     */
    private Activity mActivity;
    //绑定激活码信息
    private BindActivationCodeCallBack mBindActivationCodeCallBack;

    //绑定激活码返回信息
    public interface BindActivationCodeCallBack {

        void result(int code);
    }

    //绑定手机号信息
    public interface BindPhoneCallBack {

        void state();
    }

    //账号内容设置联系方式信息
    public interface ContactBindMobileCallBack {

        void state();
    }

    public Activity getCpActivity() {
        return mActivity;
    }

    public void setBindActivationCodeCallBack(BindActivationCodeCallBack mBindActivationCodeCallBack) {
        this.mBindActivationCodeCallBack = mBindActivationCodeCallBack;
    }

    public BindActivationCodeCallBack getBindActivationCodeCallBack() {
        return mBindActivationCodeCallBack;
    }

    public void setBindPhoneCallBack(BindPhoneCallBack mBindPhoneCallBack) {
        this.mBindPhoneCallBack = mBindPhoneCallBack;
    }

    public BindPhoneCallBack getBindPhoneCallBack() {
        return mBindPhoneCallBack;
    }

    public void setBindPhoneCallBackNull() {
        mBindPhoneCallBack = null;
    }

    public IGameCallBack<BindPhoneResult> getBindPhoneCallBack2CP() {
        return mBindPhoneCallBack2CP;
    }

    public void setContactBindMobileCallBack(ContactBindMobileCallBack mContactBindMobileCallBack) {
        this.mContactBindMobileCallBack = mContactBindMobileCallBack;
    }

    public ContactBindMobileCallBack getContactBindMobileCallBack() {
        return mContactBindMobileCallBack;
    }


    public IGameCallBack<LoginResult> getIGameCallBack() {
        return mGameCallBack;
    }


    private LoginManager() {
    }

    /**
     * 单例
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取横竖屏
     */
    private void getScreenOrientation(Activity activity) {
        // Maps the configuration to Global.GAME_SCREEN_ORIENTATION: landscape becomes 2, portrait
        // becomes 1, and any other value, such as undefined, becomes 0.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Global.GAME_SCREEN_ORIENTATION = 2;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Global.GAME_SCREEN_ORIENTATION = 1;
        } else {
            Global.GAME_SCREEN_ORIENTATION = 0;
        }
    }

    private void startLoginActivity(int loginType) {
        // Without a prior doLogin there is no activity to start from, so the request is dropped
        // silently.
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, LoginContainerActivity.class);
        // LoginContainerActivity receives the screen choice in the loginType extra; within this
        // class, 4 is the token login screen.
        intent.putExtra("loginType", loginType);
        mActivity.startActivity(intent);
    }

    /**
     * 登陆方法，跳转到登陆窗口
     *
     * @param activity
     * @param gameCallBack
     */
    public void doLogin(Activity activity, final IGameCallBack<LoginResult> gameCallBack) {
        mActivity = activity;
        // Orientation is written to Global on every login attempt, before any check below can
        // return.
        getScreenOrientation(mActivity);
        // Each doLogin wraps its own gameCallBack with its activity, so the results of this login
        // go to the callback the game gave last.
        mGameCallBack = new GameLoginCallBackImpl(mActivity, gameCallBack);
        // mGameCallBack was replaced above even for attempts that fail here, so a failed call
        // still changes which callback later login results reach.
        if (!SDKInitManager.isSdkInit) {
            // 2：初始化未完成时关闭提示的回调类型
            CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(2, new CaptchaLimitingManager.CallHttpRequest() {
                @Override
                public void result(int codeType) {
                    if (2 == codeType) {
                        if (gameCallBack != null) {
                            gameCallBack.onFailure(-1, "SDK NOT INIT");
                        }
                    }
                }
            });
            // The tips view is opened with close type 2, which matches the callback registered
            // just above.
            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, String.valueOf(9006), mActivity.getString(GetResUtils.getStringId(mActivity, "sdk_init_fail_tips")), 2, true);
            ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "sdk_init_fail_tips")));
            return;
        }
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "network_check_retry")));
            // Here gameCallBack is called without a null check, so a caller that reaches this
            // point must pass one.
            gameCallBack.onFailure(-1, mActivity.getString(GetResUtils.getStringId(mActivity, "network_check_retry")));
            return;
        }

        LoginViewManager.getInstance().clear();
        // The DouYin cloud check takes precedence over the mini-game check, and both routes skip
        // auto-login and the stored account entirely.
        if (DouYinUtils.getInstance().isRunningCloud()) {
            DouYinUtils.getInstance().gbSdkLogin(activity, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.e("EDF", "抖音登录失败code==" + code + ",msg==" + msg);
                    // After a failure, the login screen opens only if the cloud check has since
                    // become false; while still running in the cloud package, nothing else is
                    // shown.
                    if (!DouYinUtils.getInstance().isRunningCloud()) {
                        startLoginActivity(SDKInitManager.sLoginType);
                    }
                }
            });
            LogUtils.i("EDF", "抖音云包，不需要其他的登录界面出现，只需要抖音登录。");
        } else if (DouYinMiniGameUtils.getInstance().isRunningCloudMiniGame()) {
            DouYinMiniGameUtils.getInstance().miniGameLogin(activity, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.e("EDF", "抖音小游戏登录失败code==" + code + ",msg==" + msg);
                    if (!DouYinMiniGameUtils.getInstance().isRunningCloudMiniGame()) {
                        startLoginActivity(SDKInitManager.sLoginType);
                    }
                }
            });
            LogUtils.i("EDF", "抖音云小游戏包，不需要其他的登录界面出现，只需要抖音登录。");
        } else {
            try {
                // autoLogin is 1 when enabled, and doLogout writes 0. If reading it throws,
                // Global.isAutoLogin keeps whatever value it had before this call.
                if (SharedPreferencesUtils.getIntValueFormXML(mActivity, "edfdeviceids", "autoLogin") == 1) {
                    Global.isAutoLogin = true;
                } else {
                    Global.isAutoLogin = false;
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }

            // The stored account is loaded through the application context, independent of the
            // activity passed in.
            AccountBean curAccount = AccountHelper.initAccount(SDKInitManager.getAppContext());
            if (Global.isAutoLogin) {
                if (curAccount == null) {
                    startLoginActivity(SDKInitManager.sLoginType);
                } else {
                    // OPPO is initialized before the token check, so it also runs when an empty
                    // token sends the user to the normal login screen.
                    OPPOLoginAndPay.getInstance().init(mActivity);
                    if (TextUtils.isEmpty(curAccount.mUserToken)) {
                        startLoginActivity(SDKInitManager.sLoginType);
                        return;
                    }
                    new LoginAutoLoginDialog(mActivity, curAccount, new LoginAutoLoginDialog.AutoLoginCallback() {
                        @Override
                        public void autoLoginFail(int type, String msg) {
                            // Only failure type -1 falls back to the token login screen; any other
                            // failure type opens nothing from here.
                            if (-1 == type) {
                                // 4：token登录界面
                                startLoginActivity(4);
                            }
                        }
                    }).show();
                    // The login start is logged as a token login as soon as the dialog is shown,
                    // before its outcome is known.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("login_type", "token");
                    AliSLS.aliYunSls_loginStart(mActivity, map);
                }
            } else {
                if (curAccount == null) {
                    // With no stored account and auto-login off, OPPO-branded devices try OPPO
                    // login first and fall back to the normal login screen only if it fails.
                    if (OPPOLoginAndPay.getInstance().isOppoOwnBrand(mActivity)) {
                        OPPOLoginAndPay.getInstance().init(mActivity);
                        OPPOLoginAndPay.getInstance().oppoLogin(mActivity, new IGameCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogUtils.e("EDF", "OPPO登录失败code==" + code + ",msg==" + msg);
                                startLoginActivity(SDKInitManager.sLoginType);
                            }
                        });
                    } else {
                        startLoginActivity(SDKInitManager.sLoginType);
                    }
                } else {
                    // A stored account without auto-login, for example after doLogout wrote 0,
                    // opens the token login screen (4) instead of logging in automatically.
                    startLoginActivity(4);
                }
            }
        }
    }

    /**
     * 退出登录方法
     *
     * @param activity
     * @param type
     */
    public void doLogout(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        try {
            // The reset steps sit inside the try because JSONObject.put can throw JSONException.
            // An exception at any step skips the remaining steps, including hiding the float view,
            // and reports failure to the listener.
            AntiAddictionManager.getInstance().clear(activity);
            Global.isAutoLogin = false;//退出以后关闭自动登录
            Global.isComeUserCenter = false;
            Global.resetMsg();
            // Persisting 0 makes the next doLogin take the manual branch, even after the app
            // restarts.
            SharedPreferencesUtils.saveIntValueToXML(activity, "edfdeviceids", "autoLogin", 0);
            if (mGameUserListener != null) {
                JSONObject jsonObject = new JSONObject();
                String value = GetResUtils.getString(activity, "login_logout_success");
                jsonObject.put("msg", value);
                // state carries the type argument; switchAccount passes 1, which gives a payload
                // such as {"msg": localized text, "state": 1}.
                jsonObject.put("state", type);
                mGameUserListener.onSuccess(jsonObject.toString());
                // sdkAccountLogoutV2 runs only when a logout listener has been registered.
                CommonUtils.sdkAccountLogoutV2(activity);
            }
            DragonControllerView.getInstance(activity.getBaseContext()).hideDragon();
        } catch (Exception e) {
            if (mGameUserListener != null) {
                mGameUserListener.onFailure(-1, GetResUtils.getString(activity, "login_logout_fail"));
            }
        }
    }

    /**
     * 切换账号，先退出登录
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {
        if (activity == null) {
            return;
        }
        // Switching accounts is only a logout with state 1; this method opens no login screen
        // itself.
        doLogout(activity, 1);
    }

    /**
     * 绑定手机
     *
     * @param activity
     * @param callBack2CP
     */

    public void doBindPhoneNum(Activity activity, final IGameCallBack<BindPhoneResult> callBack2CP) {
        if (activity == null) {
            return;
        }
        // The game's callback is stored before the checks, so getBindPhoneCallBack2CP returns it
        // even when this call fails below.
        mBindPhoneCallBack2CP = callBack2CP;
        String token = Global.USER_TOKEN;
        if (!Global.isShowBindMobile) {
            callBack2CP.onFailure(-1, "绑定手机号功能未开启");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callBack2CP.onFailure(-1, "用户Token为空");
            return;
        }
        // Global.isComeUserCenter stays true until doLogout resets it.
        Global.isComeUserCenter = true;
        // The bind screen is launched from mActivity, the activity of the last doLogin, not from
        // the activity passed in, and its close button stays visible.
        gotoBindPhone(mActivity, false);
    }

    /**
     * 切换账号或退出账号返回信息
     *
     * @param context
     * @param listener
     */
    public void setLogoutStateListener(Context context, final IGameCallBack<String> listener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        mGameUserListener = listener;
    }

    public void gotoContactBindMobile(Context mContext) {
        Intent intent = new Intent(mContext, LoginContainerActivity.class);
        intent.putExtra("loginType", LoginType.MOBILE_CODE_LOGIN_TYPE);
        // The bindPhone extra selects the bind flow in LoginContainerActivity: the string type
        // "contact" here, and the numeric type 14 in gotoBindPhone.
        intent.putExtra("bindPhone", "{\"type\":\"contact\"}");
        mContext.startActivity(intent);
    }


    public void gotoBindPhone(Context mContext, boolean isHide) {
        // The try is needed because JSONObject.put throws the checked JSONException; on failure
        // the error is only logged and no screen opens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 14);
            Intent intent = new Intent(mContext, LoginContainerActivity.class);
            intent.putExtra("loginType", LoginType.MOBILE_CODE_LOGIN_TYPE);
            intent.putExtra("bindPhone", jsonObject.toString());
            intent.putExtra("isHideCloseButton", isHide);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * 绑定激活码逻辑跳转
     *
     * @param mContext
     */
    public void gotoBindActivationCode(Activity mContext) {
        // Any exception from startActivity is logged and swallowed, so the caller gets no signal
        // that the screen did not open.
        try {
            Intent intent = new Intent(mContext, LoginContainerActivity.class);
            intent.putExtra("loginType", LoginType.BIND_ACTIVATION_CODE);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }
}
