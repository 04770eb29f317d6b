/*
 * Declares the contract a channel SDK implementation fulfils: application-level hooks
 * (appAttachBaseContext, appOnCreate), activity lifecycle forwarding, initialization, privacy
 * consent, login, account switching and logout, payment, anti-addiction and real-name checks,
 * phone binding, and service screens. Asynchronous outcomes come back through IGameCallBack with a
 * typed result, except payment, which reports through PayManager.PayCallBackListener.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.HashMap;

public interface IGameSdk {

    void appAttachBaseContext(Application application);

    String getChannelSortId(Context context);

    void appOnCreate(Application application);

    void onCreate(Activity activity);

    /**
     * isLandScape tells the implementation the game's orientation at initialization time, and the
     * String callback receives the outcome of initialization.
     */
    void doInit(Activity activity, boolean isLandScape, IGameCallBack<String> callBack);

    void showPrivacyDialog(Activity activity, IGameCallBack<String> callBack);


    void doLogin(Activity activity, IGameCallBack<LoginResult> callBack);

    void doSwitchAccount(Activity activity);

    void doLogout(Activity activity);

    void doPay(Activity activity, PayParams.PreOrderParamBean params, PayManager.PayCallBackListener callBack);

    void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> back);

    void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> back);

    void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> back);

    void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> back);

    void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> back);

    void userLogoutStateListener(Context context, IGameCallBack<String> back);

    void doExitGame(Activity activity, IGameCallBack<String> back);

    void gotoCustomerService(Activity activity);

    void showUserCenter(Activity activity);

    void pcScanQrCode(Activity activity);

    /**
     * functionCode selects a channel-specific operation, and its result comes back untyped as
     * Object, so a caller has to know which type each code yields.
     */
    void channelCustomFunction(Activity activity, int functionCode, IGameCallBack<Object> callBack);

    void showWebViewWithUrl(Activity activity, String url, IGameCallBack<String> webViewCallBack);

    void showGameService(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * These parameters match those of Activity.onActivityResult and onRequestPermissionsResult, so
     * a host activity can forward its own callbacks unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * The String callback receives the outcome of requesting a phone authorization code for the
     * given loginToken and oppoSign.
     */
    void getAuthorizePhoneCode(final Activity activity, String loginToken, String oppoSign, IGameCallBack<String> callBack);

    void submitExtraData(final Activity activity, String eventName, HashMap<String, Object> map);

    void onDestroy(Activity activity);
}
