/*
 * Implements the game-facing SDK interface as a lazily created singleton, and mostly forwards each
 * call to login, payment, anti-addiction, analytics and UI helpers. The expected start-up order is
 * doInit, which sets up Point analytics before SDK init, then showPrivacyDialog, whose agreement
 * paths start third-party analytics and the server time calibration, and then doLogin. Real-name
 * calls register listeners on AntiAddictionManager, and setRealNameResult turns the InitBean they
 * deliver into a RealNameResult. onStop and onResume mirror each other for time tracking,
 * heartbeat reporting and the floating view. Shared state lives in Global static fields and in
 * mGameCallBack, which links showWebViewWithUrl to closeWebViewSuccess.
 */
package com.torrevan.logic.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.common.CommonUtil;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DouYinMiniGameUtils;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.AccountExitGameDialog;
import com.torrevan.logic.login.ui.dialog.AuthorizePhoneDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.IGameSdk;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.AliyunSLSTools;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class EdfSDKManager implements IGameSdk {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a reference to a partly constructed instance.
     */
    private static volatile EdfSDKManager mInstance;
    private static String sessionId;
    /**
     * Set by showWebViewWithUrl and read by closeWebViewSuccess; each new web view call replaces
     * the callback stored before it.
     */
    public IGameCallBack<String> mGameCallBack;
    private Activity mActivity;

    private EdfSDKManager() {
    }

    /**
     * Guard shared by the real-name calls. It fails the callback with code -1 and returns false
     * when login auth is switched off in Constant, or when Global holds no user token; the
     * logged-out case also shows a toast with the same message. Callers only continue when it
     * returns true.
     */
    private boolean checkUserLoginState(Activity activity, IGameCallBack<RealNameResult> callBack) {
        if (!Constant.NEEDLOGINAUTH) {
            callBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_real_name_unopened")));
            return false;
        }
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            callBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            return false;
        }
        return true;
    }

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the vipLevel field of a JSON string. optInt gives 0 when the key is missing or not
     * numeric, and malformed JSON is logged and also yields 0. For example, {"vipLevel":3} gives 3
     * and {} gives 0.
     */
    private static int getVipLevelFromExt(String ext) {
        int vipLevel = 0;
        try {
            JSONObject jsonObject = new JSONObject(ext);
            vipLevel = jsonObject.optInt("vipLevel");
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log");
        }
        return vipLevel;
    }

    /**
     * Registers a token proxy that fetches an SLS token through AliyunSLSTools on every request,
     * each with its own single-count latch, and then initializes the Point analytics client with
     * the given debug flag. doInit calls this before SDK init, so analytics is ready first.
     */
    public static void initPoint(final Context context, boolean isDebug) {
        LogUtils.i("EDF", "初始化 initPoint");
        Point.setAliyunTokenProxy(new AliyunSLSTokenProxy() {
            @Override
            public String getToken() {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                return AliyunSLSTools.getAliyunSLSToken(context, countDownLatch);
            }
        });

        Point.init(context, "GP", isDebug, "1.35.9", "202602251843");
    }

    /**
     * Runs once the user has agreed to the privacy protocol. It starts Point's post-agreement
     * analytics, collects hardware info only when the context is an Activity, and then asks the
     * server for its time.
     */
    public static void initThirdAnalytics(Context context) {
        LogUtils.i("EDF", "call initThirdAnalytics");
        Point.initThirdAfterAgreedProtocol(context);
        if (context instanceof Activity) {
            Point.initHardwareInfo((Activity) context);
        }

        LogUtils.i("EDF", "call getTimestamp");
        HttpHelper.getTimestamp(new GsonCallback<String>() {
            @Override
            public void onFailure(String msg) {
                LogUtils.e("EDF", "touristTimeReport 返回结果为null");
            }

            @Override
            public void onFinish(String response) {
                // An empty response is logged and leaves the clock as it is. Bad JSON is caught,
                // so a malformed reply never reaches the caller.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        LogUtils.i("EDF", "getTimestamp = " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        long validTime = jsonObject.optLong("curDayDuration");
                        long totalTime = jsonObject.optLong("totalDuration");
                        // optLong gives 0 when currentTime is absent, and that value is still
                        // passed to calibrateTime.
                        long timestamp = jsonObject.optLong("currentTime");
                        Point.calibrateTime(timestamp);
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "getTimestamp object");
                    }
                } else {
                    LogUtils.e("EDF", "getTimestamp 返回结果为null");
                }
            }
        });
    }

    /**
     * Maps the anti-addiction InitBean onto the game-facing result. An explicit status counts as
     * verified (1) only for NPPA_SUC or THIRD_SUC. With no status at all, the presence of a
     * realNameId decides the value: an empty status with id "abc" gives 1, and with no id gives 0.
     */
    private RealNameResult setRealNameResult(InitBean data) {
        RealNameResult result = new RealNameResult();
        String realNameStatus = data.getRealNameStatus();
        if (TextUtils.isEmpty(realNameStatus)) {
            if (TextUtils.isEmpty(data.getRealNameId())) {
                result.setRealNameStatus(0);
            } else {
                result.setRealNameStatus(1);
            }
        } else {
            if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
                result.setRealNameStatus(1);
            } else {
                result.setRealNameStatus(0);
            }
        }

        // The birthday is an epoch-millisecond string. Formatting it to yyyy-MM-dd and parsing it
        // back drops the time of day, so any instant on a given day becomes midnight of that day
        // in the default time zone. A non-numeric value throws NumberFormatException, which is
        // caught and logs, and the age is then left unset.
        String birthday = data.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                long record = Long.parseLong(birthday);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = sdf.parse(sdf.format(new Date(record)));
                int age = CommonUtils.getAgeByBirth(currentDate);
                result.setAge(age);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
        }

        result.setRealNameId(data.getRealNameId());
        return result;
    }

    /**
     * Registers a close callback with the captcha manager and then shows its limiting tips view.
     * When the view reports request type 1, the privacy flow runs again, so a failed fetch or an
     * offline start can be retried from the tips view.
     */
    private void showErrorTips(final Activity activity, String resultCode, String detail, final IGameCallBack<String> isAgreeCallBack) {
        CaptchaLimitingManager.getInstance().setInitOrLoginCloseCallBack(1, new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int httpRequestType) {
                if (1 == httpRequestType) {
                    showPrivacyDialogMethod(activity, isAgreeCallBack);
                }
            }
        });

        CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, resultCode,
                detail,
                2,
                true);
    }

    /**
     * Decides between showing the privacy dialog and treating the user as already agreed. A stored
     * agreement flag skips the server call entirely; without the flag, the server's privacy text
     * reply decides whether a dialog is forced.
     */
    private void showPrivacyDialogMethod(final Activity activity, final IGameCallBack<String> isAgreeCallBack) {
        // Reads the saved agreement state from shared preferences. Nothing in this method writes
        // that flag.
        final boolean isAgreementShow = SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");
        if (!isAgreementShow) {
            //未同意过隐私协议时，根据接口返回内容判断是否需要弹窗
            LoginHelper.getPrivacyText(activity, new IGameCallBack<GetPrivacyTextBean>() {
                @Override
                public void onFailure(int code, String msg) {
                    // A failed privacy-text request routes to the error tips view, whose close
                    // callback can call this method again.
                    Global.isFirstOpenAgreement = false;
                    showErrorTips(activity, code + "", msg, isAgreeCallBack);
                }

                @Override
                public void onSuccess(GetPrivacyTextBean getPrivacyTextBean) {
                    // The agreement links and logo flag are stored in Global before either branch
                    // below, so later screens can use them whether or not a dialog is shown.
                    Global.userPrivacyAgreementUrl = getPrivacyTextBean.getPrivacyAgreementUrl();
                    Global.userAgreementUrl = getPrivacyTextBean.getUserAgreementUrl();
                    Global.childRuleUrl = getPrivacyTextBean.getChildRuleUrl();
                    Global.isShowLogo = getPrivacyTextBean.isShowLogo();

                    RealNameTextBean realNameTextBean = new RealNameTextBean();
                    realNameTextBean.setAgreement(getPrivacyTextBean.getAgreement());
                    ParseTextUtils.parseRealNameText(activity, "0", realNameTextBean);

                    // When the server does not force the alert, the user counts as agreed without
                    // seeing a dialog, and the same analytics start and success callback as the
                    // agree path run here.
                    if (!getPrivacyTextBean.isForceAgreementAlert()) {
                        Global.isFirstOpenAgreement = false;
                        Global.agreementState = true;
                        initThirdAnalytics(activity);
                        isAgreeCallBack.onSuccess("已同意隐私协议");
                        return;
                    }

                    new PrivacyDialog(activity, -1L, new PrivacyDialog.PrivacyCallBack() {
                        @Override
                        public void call(boolean isAgree) {
                            // Only this explicit agree path sets isFirstOpenAgreement to true and
                            // sends the privacy-acceptance SLS event.
                            if (isAgree) {
                                Global.isFirstOpenAgreement = true;
                                Global.agreementState = true;
                                initThirdAnalytics(activity);
                                isAgreeCallBack.onSuccess("已同意隐私协议");

                                AliSLS.aliYunSls_privacyAgreementAccept(activity, new HashMap<>());
                            } else {//取消隐私协议，自动弹出退出页面
                                // On refusal, isAgreeCallBack is not called; the exit dialog takes
                                // over.
                                new ExitDialog(activity).show();
                            }
                        }
                    }).show();
                }
            });
        } else {
            // Already agreed earlier. Exceptions from the analytics calls are logged and
            // swallowed, so isAgreeCallBack.onSuccess still runs.
            Global.isFirstOpenAgreement = false;
            try {
                initThirdAnalytics(activity);
                Point.setPrivacyStatusAgree(activity);
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
            isAgreeCallBack.onSuccess("已同意隐私协议");
        }
    }

    @Override
    public void appAttachBaseContext(Application application) {

    }

    @Override
    public void appOnCreate(Application application) {

    }

    /**
     * Fails at once with -1 for a null activity; otherwise the phone-binding flow and its callback
     * belong to LoginManager.
     */
    @Override
    public void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().doBindPhoneNum(activity, callBack);
    }

    @Override
    public void channelCustomFunction(Activity activity, int functionId, IGameCallBack<Object> callBack) {
        switch (functionId) {
            case 10://抖音判断是否为抖音小游戏场景
                DouYinMiniGameUtils.getInstance().checkMiniGameScene(new IGameCallBack<Boolean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        callBack.onSuccess(success);
                    }
                });
                break;
            case 11://抖音抖音小游戏跳转入口
                DouYinMiniGameUtils.getInstance().miniGameJumpNavigateToScene(new IGameCallBack<String>() {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        callBack.onSuccess(data);
                    }
                });
                break;
            case 12:
                DouYinMiniGameUtils.getInstance().checkMiniGameShortcut(new IGameCallBack<Boolean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        callBack.onSuccess(success);
                    }
                });
                break;
            case 13:
                DouYinMiniGameUtils.getInstance().addMiniGameShortcut(new IGameCallBack<String>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBack.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        callBack.onSuccess(data);
                    }
                });
                break;
        }
    }

    /**
     * Checks login state first, then asks AntiAddictionManager for the real-name info and
     * registers the listener that turns its answer into a RealNameResult.
     */
    @Override
    @Deprecated
    public void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        if (checkUserLoginState(activity, callBack)) {
            AntiAddictionManager.getInstance().queryRealNameInfo(activity);
            setRealNameCallBack(callBack);
        }
    }

    /**
     * Reports the close to the callback stored by showWebViewWithUrl. The field is not cleared
     * here, so a later close with no new web view call reaches the same callback again.
     */
    public void closeWebViewSuccess() {
        if (mGameCallBack != null) {
            mGameCallBack.onSuccess("WebView close success");
        } else {
            LogUtils.e("webview callback is null");
        }
    }

    /**
     * On own-brand devices, the vendor helper's exit runs first. Its success clears anti-addiction
     * state and Global before reporting success, while its failure falls back to the account exit
     * dialog. Other devices get the dialog directly, and any exception becomes a -1 failure.
     */
    @Override
    public void doExitGame(final Activity activity, final IGameCallBack<String> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "退出游戏失败");
            return;
        }
        try {
            if (OPPOLoginAndPay.getInstance().isOppoOwnBrand(activity)) {//ColorOS
                OPPOLoginAndPay.getInstance().oppoExitGame(activity, new IGameCallBack<String>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        LogUtils.d("EDF", "channel code:" + errorCode + ",msg:" + msg);
                        new AccountExitGameDialog(activity, callBack).show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        AntiAddictionManager.getInstance().clear(activity);
                        Global.resetMsg();
                        callBack.onSuccess("退出成功");
                    }
                });
            } else {
                new AccountExitGameDialog(activity, callBack).show();
            }
        } catch (Exception e) {
            callBack.onFailure(-1, "退出游戏异常");
            LogUtils.e(e, "EDF", "doExitGame exception");
        }
    }

    /**
     * Keeps the activity, builds analytics (with isCorp passed as Point's debug flag), and then
     * hands initialization and the callback to SDKInitManager.
     */
    @Override
    public void doInit(final Activity activity, boolean isCorp,
                       IGameCallBack<String> callBack) {
        mActivity = activity;
        initPoint(activity, isCorp);
        SDKInitManager.initSDK(activity, isCorp, callBack);
    }

    @Override
    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginHelper.activationReport(activity);
        ConstantUtils.isLogin = false;
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(new CaptchaLimitingManager.TokenInvalidCallBack() {
            @Override
            public void result() {
                if (ConstantUtils.isLogin) {
                    LoginViewManager.getInstance().clear();
                    if (Global.sWebManagerCenterActivity != null) {
                        LogUtils.i("EDF", "sWebManagerCenterActivity finish start");
                        Global.sWebManagerCenterActivity.finish();
                    }
                    new TokenInvalidDialog(activity).show();
                } else {
                    LogUtils.i("EDF", "用户还未登录，无需弹窗");
                }
            }
        });
        LoginManager.getInstance().doLogin(activity, callBack);
    }

    @Override
    public void doLogout(Activity activity) {
        LoginManager.getInstance().doLogout(activity, 2);
    }

    /**
     * A null activity returns silently, so payCallBackListener gets no result in that case.
     */
    @Override
    public void doPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean,
                      PayManager.PayCallBackListener payCallBackListener) {
        if (activity == null) {
            return;
        }
        PayManager.getInstance().doPay(activity, preOrderParamBean, payCallBackListener);
    }

    @Override
    public void doSwitchAccount(Activity activity) {
        LoginManager.getInstance().switchAccount(activity);//游戏侧传入当前的activity
    }

    /**
     * Answers synchronously with the current value of Constant.GAMETIMELIMIT; the activity is not
     * used.
     */
    @Override
    public void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> callBack) {
        callBack.onSuccess(Constant.GAMETIMELIMIT);
    }

    /**
     * Fails with -1 when mobile authorization is disabled in Global and with -2 when no user
     * mobile is known. Only when both checks pass is the dialog shown with that number.
     */
    @Override
    public void getAuthorizePhoneCode(Activity activity, String title, String agreement, IGameCallBack<String> callBack) {
        if (!Global.isCanAuthorizationMobile) {
            LogUtils.d("EDF", "配置未开，无法进行授权。");
            callBack.onFailure(-1, "配置未开，无法进行授权。");
            return;
        }
        if (TextUtils.isEmpty(Global.userMobile)) {
            LogUtils.d("EDF", "用户手机号为空，无法进行授权。");
            callBack.onFailure(-2, "用户手机号为空，无法进行授权。");
            return;
        }

        new AuthorizePhoneDialog(activity, Global.userMobile, title, agreement, callBack).show();
    }

    /**
     * A null context gives an empty string instead of reaching AssetsUtils.
     */
    @Override
    public String getChannelSortId(Context context) {
        if (context == null) {
            return "";
        }
        return AssetsUtils.getChannelSortId(context);
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        if (activity != null) {
            GameCenterManager.getInstance().showCustomerService(activity);
        }
    }

    /**
     * Needs a logged-in user. With no cached real-name status, it shows the anti-addiction notice
     * and waits for the query listener; otherwise it answers at once from Global.sRealNameInfo
     * using the same NPPA_SUC/THIRD_SUC rule as setRealNameResult, taking the cached age directly.
     */
    @Override
    @Deprecated
    public void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> callBack) {
        if (checkUserLoginState(activity, callBack)) {
            if (null == Global.sRealNameInfo || TextUtils.isEmpty(Global.sRealNameInfo.getRealNameStatus())) {
                AntiAddictionManager.getInstance().showNoticeView(activity);
                setRealNameCallBack(callBack);
            } else {
                RealNameResult result = new RealNameResult();
                String realNameStatus = Global.sRealNameInfo.getRealNameStatus();
                if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
                    result.setRealNameStatus(1);
                } else {
                    result.setRealNameStatus(0);
                }
                result.setRealNameId(Global.sRealNameInfo.getRealNameId());
                result.setAge(Global.sRealNameInfo.getAge());
                callBack.onSuccess(result);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * The activity is recorded as the game's main activity only when the cloud-running check
     * passes.
     */
    @Override
    public void onCreate(Activity activity) {
        if (DouYinUtils.getInstance().isRunningCloud()) {
            DouYinUtils.getInstance().setGameMainActivity(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * Analytics errors are logged so the host's lifecycle call never throws.
     */
    @Override
    public void onPause(Activity activity) {
        try {
            Point.onPause(activity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * Continues the flow begun by pcScanQrCode with the same request code. Only grantResults[0] is
     * checked, which is the CAMERA entry because that permission is listed first, and an empty
     * array from a cancelled request counts as denied. Point receives every result whatever the
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (Global.PC_REQUEST_CAMERA_CODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.i("EDF", "已授权摄像头权限");
                if (CommonUtil.isCameraCanUse()) {
                    activity.startActivity(new Intent(activity, CaptureActivity.class));
                } else {
                    Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtils.i("EDF", "用户没有进行摄像头权限授权");
                Toast.makeText(activity, "拒绝授权将影响该功能使用，请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }
        try {
            Point.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * Reverses onStop: the offline time track stops, and heartbeat reporting resumes only when a
     * real-name id is cached. The floating view is attached through SDKInitManager's main activity
     * instead of the resumed one. Any exception is logged, so resuming never fails.
     */
    @Override
    public void onResume(Activity activity) {
        try {
            DragonControllerView.getInstance(SDKInitManager.getMainActivity()).showDragonOnResume(0, 100);
            LogUtils.i("EDF", "EdfSDKManager onResume");
            AntiAddictionManager.getInstance().stopTimeTrack();
            RealNameInfo realNameInfo = Global.sRealNameInfo;
            if (null != realNameInfo) {
                String realNameId = realNameInfo.getRealNameId();

                if (!TextUtils.isEmpty(realNameId)) {
                    AntiAddictionManager.getInstance().resumeHeartReport();
                }
            }

            Point.onResume(activity);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Starts offline time tracking and stops heartbeats while the game is in the background, and
     * hides the floating view; onResume undoes these steps.
     */
    @Override
    public void onStop(Activity activity) {
        try {
            AntiAddictionManager.getInstance().createTimeTrackStart();
            AntiAddictionManager.getInstance().stopHeartReport();
            DragonControllerView.getInstance(activity.getBaseContext()).hideDragon();
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    /**
     * On API 23 and above without camera permission, it requests camera and phone-state
     * permissions and returns, and the scan then starts from onRequestPermissionsResult. Older
     * versions grant permissions at install, so the runtime check is skipped.
     */
    @Override
    public void pcScanQrCode(Activity activity) {
        if (activity == null) {
            LogUtils.e("pcScanQrCode activity is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!DevUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, Global.PC_REQUEST_CAMERA_CODE);
                return;
            }
        }

        if (CommonUtil.isCameraCanUse()) {
            activity.startActivity(new Intent(activity, CaptureActivity.class));
        } else {
            Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers a listener for later real-name changes. A null InitBean is reported as failure -1,
     * and any other InitBean goes through setRealNameResult.
     */
    @Override
    public void realNameInfoChange(Activity activity, final IGameCallBack<RealNameResult> changeCallBack) {
        if (activity == null) {
            changeCallBack.onFailure(-1, "activity is null");
            return;
        }

        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(new AntiAddictionManager.RealNameInfoChangeCallBack() {
            @Override
            public void result(InitBean info) {
                if (info == null) {
                    changeCallBack.onFailure(-1, "real name no change");
                    return;
                }

                RealNameResult realNameResult = setRealNameResult(info);
                changeCallBack.onSuccess(realNameResult);
            }
        });
    }

    /**
     * Installs the query listener used by the real-name calls. It is cleared only after a
     * successful result; a null result reports failure and leaves the listener registered, so a
     * later query answer can still reach it.
     */
    public void setRealNameCallBack(final IGameCallBack<RealNameResult> realNameCallBack) {
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean resultBean) {
                if (resultBean == null) {
                    realNameCallBack.onFailure(-1, "No real name info");
                } else {
                    RealNameResult result = setRealNameResult(resultBean);
                    realNameCallBack.onSuccess(result);
                    AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
                }
            }
        });
    }

    @Override
    public void showGameService(Activity activity) {
        if (activity == null) {
            return;
        }
        CaptchaLimitingManager.getInstance().toWebServer(activity);
    }

    /**
     * With no network, it shows a retry toast and the error tips with a fixed network error code
     * instead of calling the server. The tips view's close callback can then run the privacy flow
     * once the user retries.
     */
    @Override
    public void showPrivacyDialog(final Activity activity, final IGameCallBack<String> isAgreeCallBack) {
        if (activity == null || isAgreeCallBack == null) {
            LogUtils.e("activity为null，isAgreeCallBack为null");
            return;
        }

        boolean isOpen = AndroidSystemUtils.isNetworkConnected(activity);
        if (!isOpen) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_check_retry")));
            showErrorTips(activity, String.valueOf(9006), activity.getString(GetResUtils.getStringId(activity, "network_disconnect")), isAgreeCallBack);
            return;
        }

        showPrivacyDialogMethod(activity, isAgreeCallBack);
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        GameCenterManager.getInstance().showUserCenter(activity);
    }

    /**
     * Stores the callback before starting the activity, so closeWebViewSuccess can report back.
     * The URL travels as the loadUrl extra, and isGameOpen marks the page as opened by the game.
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String h5Url, IGameCallBack<String> callBack) {
        if (activity == null || callBack == null) {
            LogUtils.e("showWebViewWithUrl activity is null or callback is null");
            return;
        }
        mGameCallBack = callBack;
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", h5Url);
        intent.putExtra("isGameOpen", true);
        activity.startActivity(intent);
    }

    @Override
    public void submitExtraData(Activity activity, String dataId, HashMap<String, Object> extraData) {
        CommonUtils.doPoint(activity, dataId, extraData);
    }

    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> logoutStateListener) {
        LoginManager.getInstance().setLogoutStateListener(context, logoutStateListener);
    }
}
