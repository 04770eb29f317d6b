/*
 * Wraps the Douyin cloud SDK (GBSdk) so that each call is a no-op or a fallback unless that SDK
 * class is present and reports it is running in the cloud. init must succeed before gbSdkLogin or
 * gbSdkPay will proceed; isInitSuccess records the success, and later init calls return early.
 * Login chains three async steps: GBSdk login, a game-code request that stores sdkOpenId in
 * Global, then a server login whose account goes to LoginUtils. A successful pay reports status 2
 * to PayManager and hands the order to startPolling, which OPPOLoginAndPay also reuses. The report
 * methods forward register, login and pay events to GBSdk.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.os.Message;

import com.bytedance.gbsdk.GBSdk;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.WebManagerCenterHandler;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

import org.json.JSONObject;

/**
 * 抖音云联运SDK封装：按类名查找抖音云SDK，只在抖音云上运行时登录、支付与上报交给它
 */
public class DouYinUtils {
    private static final DouYinUtils INSTANCE = new DouYinUtils();
    private Activity mGameMainActivity;
    private WebManagerCenterHandler mHandler;
    /**
     * Set only by the GBSdk init success callback; gbSdkLogin and gbSdkPay refuse to run while it
     * is false.
     */
    private boolean isInitSuccess = false;

    private DouYinUtils() {
    }

    public static DouYinUtils getInstance() {
        return INSTANCE;
    }

    public boolean isRunningCloud() {
        // The class lookup comes first, and && short-circuits, so GBSdk.isRunningCloud is not
        // called when the SDK class is absent.
        return LoginUtils.getClass("com.bytedance.gbsdk.GBSdk") != null && GBSdk.isRunningCloud();
    }

    public void setGameMainActivity(Activity activity) {
        mGameMainActivity = activity;
    }

    public void init(Activity activity) {
        // Skips devices that are not in the cloud and repeat calls after a success; a failed init
        // leaves the flag false, so calling init again retries.
        if (!isRunningCloud() || isInitSuccess) {
            return;
        }
        GBSdk.init(activity, new GBSdk.Callback() {
            @Override
            public void onSuccess(String result) {
                isInitSuccess = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("EDF", "抖音云SDK初始化失败，code==" + code + ",msg==" + msg);
            }
        });
    }

    /**
     * 抖音账号登录：先取sdkOpenId（支付用），再用抖音token登录服务端
     */
    public void gbSdkLogin(final Activity activity, final IGameCallBack<String> callBack) {
        // Fails the caller with -1 at once, without starting GBSdk login, when not in the cloud or
        // when init has not succeeded.
        if (!isRunningCloud() || !isInitSuccess) {
            callBack.onFailure(-1, "抖音云SDK未初始化");
            return;
        }
        GBSdk.login(activity, new GBSdk.Callback() {
            @Override
            public void onSuccess(final String token) {
                // The Douyin token is used twice: first to fetch the game code (the 1 is passed as
                // is), then, inside that callback, to log in to the server, so the two requests
                // run one after the other.
                LoginHelper.byteDanceGameCode(activity, token, 1, new GsonCallback<String>() {
                    @Override
                    public void onFinish(final String codeJson) {
                        // A parse failure only logs and login continues; the assignment is
                        // skipped, so Global.DOUYIN_SDKOPENID keeps its earlier value.
                        try {
                            Global.DOUYIN_SDKOPENID = new JSONObject(codeJson).optString("sdkOpenId");
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "douyin game code exception");
                        }
                        LoginHelper.byteDanceLogin(activity, token, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                            @Override
                            public void onFinish(ResultBean<AccountPsdLoginBean> resultBean) {
                                // Stores the server account under login type 19, then reports the
                                // raw game-code JSON, not the server result, to the caller.
                                LoginUtils.setLoginResult("", 19, resultBean.getData());
                                callBack.onSuccess(codeJson);
                            }

                            @Override
                            public void onFailure(ResultBean<AccountPsdLoginBean> resultBean) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s) {
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    public void gbSdkPay(final Activity activity, final String cpOrderId, final int amountInCent, final String productId, String productName,
                         String sdkParam, final String orderId) {
        // Reports status 0 to PayManager instead of paying when the SDK is unavailable or not
        // initialised.
        if (!isRunningCloud() || !isInitSuccess) {
            PayManager.getInstance().payCallbackHandler(activity, 0);
            return;
        }
        JSONObject order = new JSONObject();
        // A JSON error is logged, and the partly filled order is still sent to GBSdk.
        try {
            order.put("cpOrderId", cpOrderId).put("amountInCent", amountInCent).put("productId", productId)
                    .put("productName", productName).put("sdkParam", sdkParam).put("orderId", orderId);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "douyin pay json exception");
        }
        GBSdk.pay(activity, order, new GBSdk.Callback() {
            @Override
            public void onSuccess(String result) {
                // SDK success is reported as status 2, then order polling starts.
                PayManager.getInstance().payCallbackHandler(activity, 2);
                // The handler is created on the first successful payment and reused afterwards, so
                // it stays bound to that first activity.
                if (mHandler == null) {
                    mHandler = new WebManagerCenterHandler(activity);
                }
                startPolling(mHandler, amountInCent, cpOrderId, orderId, productId);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("EDF", "抖音云支付失败，code==" + code + ",msg==" + msg);
                PayManager.getInstance().payCallbackHandler(activity, 0);
            }
        });
    }

    /**
     * 支付成功后轮询订单结果（同天穹、抖音小游戏）
     */
    static void startPolling(WebManagerCenterHandler handler, int amount, String cpOrderId, String orderId, String productId) {
        try {
            // Builds the polling payload under the server's keys: the amount goes in zfMn,
            // cpOrderId in gameZfId, orderId in zfId and productId in buyProductId, and the other
            // keys are empty strings; for example, a 600-cent order yields zfMn 600.
            JSONObject json = new JSONObject();
            json.put("zfMn", amount);
            json.put("amountType", "");
            json.put("gameZfId", cpOrderId);
            json.put("zfId", orderId);
            json.put("channelZfId", "");
            json.put("buyProductId", productId);
            json.put("method", "");
            json.put("coupon", "");
            json.put("pay_order_id", "");
            // obtainMessage binds the message to this handler; the message carries the
            // STARTPOLLING type value as what and the payload as a JSON string.
            Message message = handler.obtainMessage();
            message.what = JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue();
            message.obj = json.toString();
            handler.sendMessage(message);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "channel pay json exception");
        }
    }

    public String getRiskControlInfo() {
        // Returns "" off-cloud; unlike login and pay, this and the report methods check only
        // isRunningCloud, not isInitSuccess.
        return isRunningCloud() ? GBSdk.getRiskControlInfo() : "";
    }

    public String getOSDKPkgType(Activity activity) {
        return isRunningCloud() ? GBSdk.getPkgType(activity) : "";
    }

    public void onAccountRegister(String userId) {
        if (isRunningCloud()) {
            GBSdk.report("register", userId);
        }
    }

    public void onAccountLogin(String userId) {
        if (isRunningCloud()) {
            GBSdk.report("login", userId);
        }
    }

    public void onAccountPay(String userId, String payType, String orderId, int amount, String productId,
                             String productName, String currency) {
        if (isRunningCloud()) {
            // Joins user id, order id and amount with single spaces; for example, user 42, order
            // A1 and 600 give "42 A1 600".
            GBSdk.report("pay", userId + " " + orderId + " " + amount);
        }
    }
}
