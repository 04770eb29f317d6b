/*
 * Wraps the game's login callback so a successful login runs a chain of steps before and after the
 * game is told. onSuccess records the login state and enables auto login, then optionally asks
 * again for privacy consent. checkActivation sends inactive accounts to the activation-code screen
 * and waits for its callback. finish resumes the anti-addiction heartbeat, calls the game, shows
 * the floating ball and may open contact binding. Each step fetches the activity again, since the
 * current one may change while dialogs wait.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.ArrayList;

/**
 * 登录成功后的处理：记录登录态、再次确认隐私协议、绑定激活码，然后回调游戏；之后显示悬浮球，并按配置引导绑定联系方式
 */
public class GameLoginCallBackImpl implements IGameCallBack<LoginResult> {
    /**
     * Fallback activity, used only when LoginManager has no current activity.
     */
    private final Activity mActivity;
    private final IGameCallBack<LoginResult> mGameCallBack;

    public GameLoginCallBackImpl(Activity activity, IGameCallBack<LoginResult> gameCallBack) {
        mActivity = activity;
        mGameCallBack = gameCallBack;
    }

    /**
     * 最近一次doLogin的Activity
     */
    private Activity activity() {
        Activity activity = LoginManager.getInstance().getCpActivity();
        return activity != null ? activity : mActivity;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        final Activity activity = activity();
        // The login flags and the token copy for the anti-addiction plugin are set before any
        // dialog, so they are already set even if the user later declines.
        ConstantUtils.isLogin = true;
        SharedPreferencesUtils.saveIntValueToXML(activity, SDKInitManager.XML_FILE_NAME, SDKInitManager.XML_AUTO_LOGIN, 1);
        Constant.USER_TOKEN = Global.USER_TOKEN;
        // Declining shows the exit dialog, and the game callback is never reached on that path.
        if (Global.isShowPrivacyAgain) {
            new PrivacyDialog(activity, Global.USER_ID, new PrivacyDialog.PrivacyCallBack() {
                @Override
                public void call(boolean isAgree) {
                    if (isAgree) {
                        LoginHelper.updateAgreePrivacy(activity, 1);
                        checkActivation(loginResult);
                    } else {
                        new ExitDialog(activity).show();
                    }
                }
            }).show();
        } else {
            checkActivation(loginResult);
        }
    }

    /**
     * 未激活的账号先绑定激活码
     */
    private void checkActivation(final LoginResult loginResult) {
        Activity activity = activity();
        // Any status other than 0 counts as activated and finishes at once.
        if (0 != Global.activeStatus) {
            finish(loginResult);
            return;
        }
        // The callback is registered before the screen opens. ActivationCodeView calls it with 1
        // after a successful bind, which records the status and finishes. Other codes leave the
        // game waiting.
        LoginManager.getInstance().setBindActivationCodeCallBack(new LoginManager.BindActivationCodeCallBack() {
            @Override
            public void result(int code) {
                if (1 == code) {
                    Global.activeStatus = 1;
                    finish(loginResult);
                }
            }
        });
        LoginManager.getInstance().gotoBindActivationCode(activity);
    }

    private void finish(LoginResult loginResult) {
        Activity activity = activity();
        AntiAddictionManager.getInstance().resumeHeartReport();
        // The game is told of success first, and only then are the floating ball and the
        // contact-binding prompt started.
        mGameCallBack.onSuccess(loginResult);
        showBuoy(activity);
        String boundMobile = SharedPreferencesUtils.getStringValueFormXML(activity, SDKInitManager.XML_FILE_NAME,
                SDKInitManager.XML_CONTACT_BIND_MOBILE);
        // Contact binding opens only when its switch is on and no bound mobile is saved locally.
        if (Global.isShowContactBindMobile && TextUtils.isEmpty(boundMobile)) {
            LoginManager.getInstance().gotoContactBindMobile(activity);
        }
    }

    /**
     * 悬浮球开关打开时拉取悬浮球配置，然后显示悬浮球
     */
    private void showBuoy(final Activity activity) {
        // With the switch off, no config request is made and no floating ball appears.
        if (!Global.buoySwitch) {
            return;
        }
        LoginHelper.getBuoyConfigs(activity, new IGameCallBack<ResultBean<BuoyConfigsBean>>() {
            @Override
            public void onSuccess(ResultBean<BuoyConfigsBean> result) {
                // Null data skips the ball and leaves the buoy globals unchanged.
                BuoyConfigsBean config = result.getData();
                if (config == null) {
                    return;
                }
                Global.buoyMainUrl = config.getBuoyMainUrl();
                Global.buoyIconUrl = config.getBuoyIconUrl();
                // A missing list becomes an empty one, so the loop below can iterate it.
                Global.mBuoyList = config.getBuoys() == null ? new ArrayList<BuoyConfigsBean.BuoysBean>() : config.getBuoys();
                // Reset first, then OR-ed, so the red point is on if any entry's hot tip is TRUE;
                // a null hot tip counts as false.
                Global.isShowBuoyRedPoint = false;
                for (BuoyConfigsBean.BuoysBean buoy : Global.mBuoyList) {
                    Global.isShowBuoyRedPoint |= Boolean.TRUE.equals(buoy.getHotTip());
                }
                DragonControllerView.getInstance(activity).showDragon(0, 100);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed config request is only logged, and the ball is not shown.
                LogUtils.e("EDF", "getBuoyConfigs fail: " + msg);
            }
        });
    }

    @Override
    public void onFailure(int code, String msg) {
        mGameCallBack.onFailure(code, msg);
    }
}
