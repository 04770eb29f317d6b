/*
 * Singleton facade that the game calls for SDK services. Nearly every method forwards unchanged to
 * the implementation returned by SdkApiProxy.getIGameSdk(), which is looked up again on every
 * call, so the facade holds no state beyond its own instance. doLogin, doPay and showPrivacyDialog
 * are first moved onto the activity's UI thread. commitRoleInfo reports the role event itself and,
 * on OPPO-branded devices, also pushes the role data to OPPO. getRedPaperAddress reads Global, and
 * showFloatView drives the float view directly rather than going through the proxy.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.proxy.SdkApiProxy;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.GameEventTools;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

public class SdkApiManager {

    /**
     * volatile guarantees that another thread sees a fully constructed instance once the
     * unsynchronized check in getInstance reads it as non-null.
     */
    private volatile static SdkApiManager INSTANCE = null;

    private SdkApiManager() {
    }

    /**
     * Double-checked locking: the outer check keeps the common path free of locking, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static SdkApiManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    public void initSdk(final Activity activity, final boolean isLandScape, final IGameCallBack<String> callBack) {
        SdkApiProxy.getIGameSdk().doInit(activity, isLandScape, callBack);
    }

    /**
     * 获取额外的图片展示等信息的网址
     */
    public String getRedPaperAddress() {
        // Reads Global directly instead of asking the SDK implementation, so the result is
        // whatever value was last stored there.
        return Global.redPaperAddress;
    }

    /**
     * 显示PC扫码窗口
     *
     * @param activity
     */

    public void scanQRCode(Activity activity) {
        SdkApiProxy.getIGameSdk().pcScanQrCode(activity);
    }

    public String getChannelSortId(Context context) {
        return SdkApiProxy.getIGameSdk().getChannelSortId(context);
    }

    /**
     * The lifecycle methods from here through onDestroy pass the host activity's callbacks
     * straight to the implementation, with no checks or thread switching added.
     */
    public void onCreate(Activity activity) {
        SdkApiProxy.getIGameSdk().onCreate(activity);
    }

    public void onStart(Activity activity) {
        SdkApiProxy.getIGameSdk().onStart(activity);
    }

    public void onRestart(Activity activity) {
        SdkApiProxy.getIGameSdk().onRestart(activity);
    }

    public void onStop(Activity activity) {
        SdkApiProxy.getIGameSdk().onStop(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkApiProxy.getIGameSdk().onNewIntent(activity,intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkApiProxy.getIGameSdk().onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults) {
        SdkApiProxy.getIGameSdk().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    public void onResume(Activity activity) {
        SdkApiProxy.getIGameSdk().onResume(activity);
    }

    public void onPause(Activity activity) {
        SdkApiProxy.getIGameSdk().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        SdkApiProxy.getIGameSdk().onDestroy(activity);
    }

    /**
     * 渠道自定义功能
     *
     * @param functionCode
     * @param functionCallBack
     */
    public void channelCustomFunction(Activity activity, final int functionCode, final IGameCallBack<Object> functionCallBack) {
        SdkApiProxy.getIGameSdk().channelCustomFunction(activity, functionCode, functionCallBack);
    }

    /**
     * 绑定手机号
     *
     * @param back
     */
    public void bindPhone(final Activity activity, final IGameCallBack<BindPhoneResult> back) {
        SdkApiProxy.getIGameSdk().bindPhoneResult(activity, back);
    }

    /**
     * 开始登陆
     *
     * @param loginCallBack
     */

    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> loginCallBack) {

        // runOnUiThread runs the login at once when the caller is already on the UI thread and
        // posts it otherwise, so the implementation always starts login on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiProxy.getIGameSdk().doLogin(activity, loginCallBack);
            }
        });
    }

    /**
     * 提交游戏角色信息等方法,由cp调用游戏sdk
     *
     * @param activity
     * @param dataType
     * @param extData
     */
    public void commitRoleInfo(final Activity activity, String dataType, HashMap<String, Object> extData) {
        // The game event is reported first and unconditionally, so it still happens when the OPPO
        // submission below throws.
        GameEventTools.reportByGameEvent(activity, dataType, extData);
        if (OPPOLoginAndPay.getInstance().isOppoOwnBrand(activity)) {
            LogUtils.i("EDF", "oppo开始提交角色信息");
            try {
                // If a key is missing, get returns null and toString throws; if role_level is not
                // numeric, parseInt throws. Either exception is caught below and only logged, and
                // because the arguments are evaluated before the call, no OPPO data is sent. For
                // example, a role_level of "12" becomes 12, while "12a" aborts the submission. The
                // empty string fills the one argument that is not taken from extData.
                OPPOLoginAndPay.getInstance().oppoSubmitExtraData(extData.get("role_id").toString(), extData.get("role_name").toString(),
                        Integer.parseInt(extData.get("role_level").toString()), extData.get("server_name").toString(),
                        extData.get("server_id").toString(),
                        "", extData.get("power").toString());
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "oppo commit role exception");
            }
        }
    }

    /**
     * 退出登录
     *
     * @param activity
     */

    public void doLogout(Activity activity) {
        SdkApiProxy.getIGameSdk().doLogout(activity);
    }

    /**
     * 设置退出登陆监听
     *
     * @param context
     * @param listener
     */
    public void setUserLogoutStateListener(Context context, final IGameCallBack<String> listener) {
        SdkApiProxy.getIGameSdk().userLogoutStateListener(context, listener);
    }


    /**
     * 显示用户中心界面
     *
     * @param activity
     */
    public void showGameUserCenter(Activity activity) {
        SdkApiProxy.getIGameSdk().showUserCenter(activity);
    }

    /**
     * 显示浮标
     *
     * @param activity
     */
    @Deprecated
    public void showFloatView(Activity activity, int screenOrientation, int locationY) {
        // Drives DragonControllerView directly instead of going through the proxy, passing the
        // orientation and vertical position through unchanged.
        DragonControllerView.getInstance(activity).showDragon(screenOrientation, locationY);
    }

    /**
     * 启动客服界面
     */
    @Deprecated
    public void showCustomerService(Activity activity) {
        SdkApiProxy.getIGameSdk().gotoCustomerService(activity);
    }

    /**
     * 启动游戏客服界面
     *
     * @param activity
     */
    public void showGameService(Activity activity) {
        SdkApiProxy.getIGameSdk().showGameService(activity);
    }

    /**
     * 开始充值
     *
     * @param activity
     * @param payParams
     * @param callBack
     */


    public void doPay(final Activity activity, final PayParams.PreOrderParamBean payParams, final PayManager.PayCallBackListener callBack) {

        // Posted to the UI thread like doLogin. The runnable captures references to payParams and
        // callBack, so any change made to the same PreOrderParamBean before the runnable runs is
        // seen by doPay.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiProxy.getIGameSdk().doPay(activity, payParams, callBack);
            }
        });
    }

    /**
     * 开始实名验证
     */
    @Deprecated
    public void gotoRealName(final Activity activity, final IGameCallBack<RealNameResult> back) {
        // The deprecated real-name wrappers map to implementation methods with different names:
        // gotoRealName calls gotoRealNameWithComplete, queryRealNameInfo calls
        // checkUserRealNameStatus, and queryRealNameSwitch calls fetchIsAddiction.
        SdkApiProxy.getIGameSdk().gotoRealNameWithComplete(activity, back);
    }

    /**
     * 查询实名验证状态
     */
    @Deprecated
    public void queryRealNameInfo(final Activity activity, final IGameCallBack<RealNameResult> back) {
        SdkApiProxy.getIGameSdk().checkUserRealNameStatus(activity, back);
    }

    /**
     * 查询实名验证开关状态
     */
    @Deprecated
    public void queryRealNameSwitch(final Activity activity, final IGameCallBack<Boolean> back) {
        SdkApiProxy.getIGameSdk().fetchIsAddiction(activity, back);
    }

    /**
     * 实名信息改变
     *
     * @param activity
     * @param listener
     */
    @Deprecated
    public void realNameInfoChange(Activity activity, final IGameCallBack<RealNameResult> listener) {
        SdkApiProxy.getIGameSdk().realNameInfoChange(activity, listener);
    }

    public void submitExtraData(Activity activity, final String tag, final HashMap<String, Object> map) {
        SdkApiProxy.getIGameSdk().submitExtraData(activity, tag, map);
    }

    public void getAuthorizePhoneCode(final Activity activity, final String loginToken, final String oppoSign, final IGameCallBack<String> callBack) {
        SdkApiProxy.getIGameSdk().getAuthorizePhoneCode(activity, loginToken, oppoSign, callBack);
    }

    public void showWebViewWithUrl(final Activity activity, final String url, final IGameCallBack<String> webViewCallBack) {
        SdkApiProxy.getIGameSdk().showWebViewWithUrl(activity, url, webViewCallBack);
    }

    public void showPrivacyDialog(Activity activity, IGameCallBack<String> callBack) {
        // Like login and payment, the privacy dialog request is moved onto the UI thread before it
        // reaches the implementation.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiProxy.getIGameSdk().showPrivacyDialog(activity, callBack);
            }
        });
    }

    public void doExitGame(Activity activity, IGameCallBack<String> callBack) {
        // Unlike login and pay, exit is forwarded on the caller's thread, so any thread switching
        // is left to the implementation.
        SdkApiProxy.getIGameSdk().doExitGame(activity, callBack);
    }

}
