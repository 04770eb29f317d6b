/*
 * Routes login, exit, role reporting and payment to the OPPO game center SDK. isOppoOwnBrand gates
 * init and login: the SDK class must be loadable, and Build.BRAND must be OPPO, realme or OnePlus,
 * ignoring case. Login stores the ssoid in Global before handing the OPPO token to the server
 * login. A successful payment reports status 2 to PayManager and reuses DouYinUtils.startPolling;
 * a failed one reports 0.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.nearme.game.sdk.GameCenterSDK;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.WebManagerCenterHandler;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.manager.IGameCallBack;

import org.json.JSONObject;

/**
 * OPPO联运登录与支付：OPPO系机型上交给OPPO游戏SDK
 */
public class OPPOLoginAndPay {
    private static final OPPOLoginAndPay INSTANCE = new OPPOLoginAndPay();
    private WebManagerCenterHandler mHandler;

    private OPPOLoginAndPay() {
    }

    public static OPPOLoginAndPay getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        if (isOppoOwnBrand(activity)) {
            // Initialises with the secret from Global and the application context; on other brands
            // nothing is initialised.
            GameCenterSDK.init(Global.OPPO_APP_SECRET, activity.getApplicationContext());
        }
    }

    /**
     * OPPO插件存在且为OPPO系机型
     */
    public boolean isOppoOwnBrand(Context context) {
        // The plugin check runs first; the brand check ignores case, so "Realme" passes and
        // "Xiaomi" fails.
        return isSupportOppoPlugin() && ("OPPO".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND)
                || "OnePlus".equalsIgnoreCase(Build.BRAND));
    }

    public boolean isSupportOppoPlugin() {
        return LoginUtils.getClass("com.nearme.game.sdk.GameCenterSDK") != null;
    }

    /**
     * OPPO账号登录，取得ssoid（支付用）后用OPPO token登录服务端
     */
    public void oppoLogin(final Activity activity, final IGameCallBack<String> callBack) {
        // Non-OPPO devices get -1 at once, and no SDK call is made.
        if (!isOppoOwnBrand(activity)) {
            callBack.onFailure(-1, "not an OPPO device");
            return;
        }
        GameCenterSDK.getInstance().doLogin(activity, new GameCenterSDK.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject account = new JSONObject(result);
                    // optString gives "" for a missing key instead of throwing, so only unparsable
                    // JSON reaches the catch and fails the caller with -1.
                    Global.OPPO_SSOID = account.optString("ssoid");
                    LoginHelper.oppoLogin(activity, account.optString("token"), Global.OPPO_SSOID, account.optString("userName"));
                    // The caller receives the raw OPPO result JSON, not the server's reply.
                    callBack.onSuccess(result);
                } catch (Exception e) {
                    callBack.onFailure(-1, "OPPO login result exception");
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                callBack.onFailure(code, msg);
            }
        });
    }

    public void oppoExitGame(Activity activity, final IGameCallBack<String> callBack) {
        // Unlike login, exit does not check the brand; the SDK outcome is passed straight through,
        // with (msg, code) reordered to the caller's (code, msg).
        GameCenterSDK.getInstance().onExit(activity, new GameCenterSDK.Callback() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(String msg, int code) {
                callBack.onFailure(code, msg);
            }
        });
    }

    public void oppoSubmitExtraData(String roleId, String roleName, int roleLevel, String serverName, String serverId,
                                    String chapter, String power) {
        try {
            // roleLevel is stored as a number and the other fields as strings; the object is sent
            // to the SDK as JSON text.
            JSONObject role = new JSONObject().put("roleId", roleId).put("roleName", roleName).put("roleLevel", roleLevel)
                    .put("serverName", serverName).put("serverId", serverId).put("chapter", chapter).put("power", power);
            GameCenterSDK.getInstance().reportRoleInfo(role.toString(), new GameCenterSDK.Callback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(String msg, int code) {
                    LogUtils.e("EDF", "oppo角色信息提交失败，code==" + code + ",msg==" + msg);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "oppo role json exception");
        }
    }

    public void oppoPay(final Activity activity, String accountId, final Integer amount, String order, String attach,
                        String productName, String productDesc, String callbackUrl, String roleId, String payTicket,
                        final String cpOrderId, final String feepointId, final String orderId) {
        JSONObject payInfo = new JSONObject();
        // A JSON error is logged, and the partly filled payInfo is still handed to doPay.
        try {
            payInfo.put("accountId", accountId).put("amount", amount).put("order", order).put("attach", attach)
                    .put("productName", productName).put("productDesc", productDesc).put("callbackUrl", callbackUrl)
                    .put("roleId", roleId).put("payTicket", payTicket);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "oppo pay json exception");
        }
        GameCenterSDK.getInstance().doPay(activity, payInfo, new GameCenterSDK.Callback() {
            @Override
            public void onSuccess(String result) {
                PayManager.getInstance().payCallbackHandler(activity, 2);
                if (mHandler == null) {
                    mHandler = new WebManagerCenterHandler(activity);
                }
                // feepointId fills the product slot of the polling payload, and amount is unboxed
                // to int here.
                DouYinUtils.startPolling(mHandler, amount, cpOrderId, orderId, feepointId);
            }

            @Override
            public void onFailure(String msg, int code) {
                LogUtils.e("EDF", "oppo支付失败，code==" + code + ",msg==" + msg);
                PayManager.getInstance().payCallbackHandler(activity, 0);
            }
        });
    }
}
