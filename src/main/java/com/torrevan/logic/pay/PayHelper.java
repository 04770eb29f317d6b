/*
 * Starts a payment and later confirms it. goInitpay first publishes a copy of the order parameters
 * through the static ConstantUtils.payParams. It then asks the server for pay-init data. From that
 * reply it either sends the order to one of four channel-specific pre-order methods or opens an H5
 * pay page through PayManager. Each pre-order method adds channel fields to the caller's
 * PreOrderParamBean, calls RequestHttp.preOrderPay, and passes the server's channel pay info to
 * that channel's SDK; every failure branch in them calls PayManager.payCallbackHandler(activity,
 * 0). consultPayResult is called per poll: when the server reports state 2 it fires the success
 * reports and sends STOPPOLLING to the given Handler.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.RequestHttp;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.thirdparty.DouYinMiniGameUtils;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.thirdparty.TianQiongUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls keep no state between them beyond the static
 * globals they read and write (ConstantUtils.payParams, URLConstant.PAY_REFERER,
 * Constant.ANTIADDICT_SOURCE_Pay).
 */
public class PayHelper {
    /**
     * Builds a new ParamOrderBean from the request fields and replaces whatever order was stored
     * in ConstantUtils.payParams before, so after goInitpay that static always reflects the latest
     * order, even if the init request later fails.
     */
    private static void setBasePayParams(PayParams.PreOrderParamBean preOrderParamBean) {
        ParamOrderBean paramOrderBean = new ParamOrderBean();
        paramOrderBean.setAmountType(preOrderParamBean.getAmountType());
        paramOrderBean.setClientStatus(preOrderParamBean.getClientStatus());
        paramOrderBean.setClientType(preOrderParamBean.getClientType());
        paramOrderBean.setCpExtendParam(preOrderParamBean.getCpExtendParam());
        paramOrderBean.setCpOrderId(preOrderParamBean.getCpOrderId());
        paramOrderBean.setCurrencyLimit(preOrderParamBean.isCurrencyLimit());
        paramOrderBean.setGoodDesc(preOrderParamBean.getGoodDesc());
        paramOrderBean.setGoodId(preOrderParamBean.getGoodId());
        paramOrderBean.setGoodName(preOrderParamBean.getGoodName());
        paramOrderBean.setMoney(preOrderParamBean.getMoney());
        paramOrderBean.setNetwork(preOrderParamBean.getNetwork());
        paramOrderBean.setPhoneModel(preOrderParamBean.getPhoneModel());
        paramOrderBean.setRoleId(preOrderParamBean.getRoleId());
        paramOrderBean.setRoleLevel(preOrderParamBean.getRoleLevel());
        paramOrderBean.setRoleName(preOrderParamBean.getRoleName());
        paramOrderBean.setRolePower(preOrderParamBean.getRolePower());
        paramOrderBean.setRoleVip(preOrderParamBean.getRoleVip());
        paramOrderBean.setServerId(preOrderParamBean.getServerId());
        paramOrderBean.setServerName(preOrderParamBean.getServerName());
        paramOrderBean.setUserId(preOrderParamBean.getUserId());
        ConstantUtils.payParams = paramOrderBean;
    }

    /**
     * Entry point for a purchase, and the only public caller of setBasePayParams and the four
     * pre-order methods. The server reply decides the route: the channel branches are tried in the
     * order OPPO brand, cloud, cloud mini game, plugin, and the first true one wins. Example: with
     * the switch false, isOppoOwnBrand false and isRunningCloud true, preDouYinOrderPay runs and
     * the later checks are never evaluated.
     */
    public static void goInitpay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean) {
        setBasePayParams(preOrderParamBean);
        RequestHttp.getInstance().initPayParams(activity, preOrderParamBean, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFinish(ResultBean<PayInitBean> resultBean) {
                // A null reply or null data only logs and returns; unlike onFailure, these paths
                // do not call payCallbackHandler, so the caller gets no result from them.
                if (null == resultBean) {
                    LogUtils.e("EDF", "initPayParams data 为空");
                    return;
                }
                PayInitBean initBean = resultBean.getData();
                if (null == initBean) {
                    LogUtils.e("EDF", "initPayParams result 为空");
                    return;
                }

                // When paymentTermsSwitch is true, every channel branch is skipped because each
                // one requires !isClosePay, and the flow always falls through to the H5 page.
                boolean isClosePay = initBean.isPaymentTermsSwitch();
                LogUtils.i("EDF","paymentTermsSwitch=="+isClosePay);

                if(!isClosePay && OPPOLoginAndPay.getInstance().isOppoOwnBrand(activity)){
                    preOrderPay(activity, preOrderParamBean);
                }else if (!isClosePay && DouYinUtils.getInstance().isRunningCloud()) {
                    preDouYinOrderPay(activity, preOrderParamBean);
                }else if(!isClosePay && DouYinMiniGameUtils.getInstance().isRunningCloudMiniGame()){
                    preDouyinMiniGamePay(activity, preOrderParamBean);
                }else if(!isClosePay && TianQiongUtils.getInstance().isSupportTianQiongPlugin()){
                    preTianQiongSDKPay(activity, preOrderParamBean);
                } else {
                    // The H5 route needs a domain URL; if it is empty, the method returns before
                    // PAY_REFERER or turnToPay are touched, again without calling
                    // payCallbackHandler.
                    if (TextUtils.isEmpty(initBean.getDomainUrl())) {
                        LogUtils.e("EDF", "initPayParams DomainUrl 为空");
                        return;
                    }

                    // PAY_REFERER is set before turnToPay, so the page opens with the domain from
                    // this response.
                    URLConstant.PAY_REFERER = resultBean.getData().getDomainUrl();
                    String payUrl = initBean.getH5Url();

                    // 支付界面url
                    PayManager.getInstance().turnToPay(payUrl, activity);
                }

            }

            @Override
            public void onFailure(ResultBean resultBean) {
                // A failure with no result object cannot be classified, so it is reported straight
                // back as a failed payment (status 0).
                if (null == resultBean) {
                    LogUtils.e("EDF", "initPayParams onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                int code = resultBean.getCode();
                // These three codes are treated as server, timeout or token problems: show the
                // error tip and report failure, skipping the anti-addiction check below.
                if (ErrorCode.API_SERVER_ERROR3002 == code || ErrorCode.HTTP_TIME_OUT_ERROR == code || ErrorCode.TOKEN_INVALID_CODE == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                // 防沉迷充值限制检测
                PayInitBean payInitBean = (PayInitBean) resultBean.getData();
                int payCount = 0;
                try {
                    if (payInitBean != null) {
                        if (payInitBean.getAntiAddictInfo() != null) {
                            // monthMoney arrives as a string; parsing happens before the source is
                            // stored, so a bad value such as "abc" throws, leaves payCount at 0
                            // and leaves Constant.ANTIADDICT_SOURCE_Pay at its previous value. A
                            // value such as "300" gives payCount 300.
                            payCount = Integer.parseInt(payInitBean.getAntiAddictInfo().getMonthMoney());
                        }
                        if (payInitBean.getAntiAddictInfo() != null) {
                                Constant.ANTIADDICT_SOURCE_Pay = (payInitBean.getAntiAddictInfo().getAntiAddictSource());
                        }
                        LogUtils.i("EDF", "ANTIADDICT_SOURCE_Pay == " + Constant.ANTIADDICT_SOURCE_Pay);
                    }
                } catch (Exception e) {
                    LogUtils.e("EDF", "payCount parse exception");
                    e.printStackTrace();
                }
                // Only a closeCode equal to PAY_LIMIT_CODE reports a failed payment here; other
                // codes from the callback just log, so the pay flow ends without a callback on
                // those.
                AntiAddictionManager.getInstance().timeLimitPayTips(activity, code, payCount, new AntiAddictionManager.AntiCallBack() {
                    @Override
                    public void state(int closeCode, String tipsMes) {
                        LogUtils.i("EDF", "timeLimitPayTips,code==" + closeCode + ",msg==" + tipsMes);
                        if (AntiAddictionManager.PAY_LIMIT_CODE == closeCode) {
                            PayManager.getInstance().payCallbackHandler(activity,0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mutates the caller's bean in place: the fee point is set to the good id, the open id comes
     * from Global.DOUYIN_SDKOPENID, and clientType is forced to 1 before the request.
     */
    private static void preDouYinOrderPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean) {
        LogUtils.i("EDF", "preDouYinOrderPay 开始预下单...");
        preOrderParamBean.setFeepointId(preOrderParamBean.getGoodId());
        preOrderParamBean.setByteDanceOpenId(Global.DOUYIN_SDKOPENID);
        preOrderParamBean.setRiskControlInfo(DouYinUtils.getInstance().getRiskControlInfo());
        preOrderParamBean.setOsdkPkgType(DouYinUtils.getInstance().getOSDKPkgType(activity));
        preOrderParamBean.setClientType(1);
        preOrderParamBean.setCommon(DeviceUtils.getCommonBean());
        RequestHttp.getInstance().preOrderPay(activity, preOrderParamBean, new GsonCallback<ResultBean<PreOrderResponseBean>>() {
            @Override
            public void onFinish(ResultBean<PreOrderResponseBean> preOrderResponseBean) {
                // getData() is called on the reply before any null check on the reply itself; only
                // the data and its channel pay info are checked.
                PreOrderResponseBean responseBean = preOrderResponseBean.getData();
                LogUtils.i("EDF", "预下单返回结果：" + responseBean);
                if (responseBean != null) {
                    PreOrderResponseBean.ByteDancePayInfoBean payInfoBean = responseBean.getByteDancePayInfo();
                    if (payInfoBean != null) {
                        LogUtils.i("EDF", "开始调起抖音支付");
                        // The SDK charge uses the server's order id and amount in cents from the
                        // pre-order reply, not the money in the request, plus the server order id
                        // as a string for later matching.
                        DouYinUtils.getInstance().gbSdkPay(activity,payInfoBean.getCpOrderId(),payInfoBean.getAmountInCent(),
                                payInfoBean.getProductId(),payInfoBean.getProductName(),payInfoBean.getSdkParam(),String.valueOf(responseBean.getOrderId()));
                    } else {
                        PayManager.getInstance().payCallbackHandler(activity,0);
                    }
                } else {
                    PayManager.getInstance().payCallbackHandler(activity,0);
                }
            }

            @Override
            public void onFailure(ResultBean<PreOrderResponseBean> resultBean) {
                // Every failure ends with payCallbackHandler(activity, 0); only code 5006 also
                // shows an error tip to the user.
                if (null == resultBean) {
                    LogUtils.e("EDF", "preOrderPay onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                int code = resultBean.getCode();
                if (ErrorCode.API_SERVER_ERROR5006 == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                }
                PayManager.getInstance().payCallbackHandler(activity,0);
                return;
            }
        });
    }

    /**
     * Same pre-order flow for the cloud mini game, without the open id, risk or package fields
     * used by preDouYinOrderPay.
     */
    private static void preDouyinMiniGamePay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean) {
        LogUtils.i("EDF", "preDouyinMiniGamePay 开始预下单...");
        preOrderParamBean.setFeepointId(preOrderParamBean.getGoodId());
        // clientType is 2 when getMiniGameOsPlatform() is true and 1 otherwise; the request is
        // sent after this choice, so the server sees the chosen type.
        if (DouYinMiniGameUtils.getInstance().getMiniGameOsPlatform()) {
            preOrderParamBean.setClientType(2);
        }else{
            preOrderParamBean.setClientType(1);
        }
        preOrderParamBean.setCommon(DeviceUtils.getCommonBean());
        RequestHttp.getInstance().preOrderPay(activity, preOrderParamBean, new GsonCallback<ResultBean<PreOrderResponseBean>>() {
            @Override
            public void onFinish(ResultBean<PreOrderResponseBean> preOrderResponseBean) {
                PreOrderResponseBean responseBean = preOrderResponseBean.getData();
                LogUtils.i("EDF", "字节云小游戏预下单正常返回结果。");
                if (responseBean != null) {
                    PreOrderResponseBean.ByteDanceMiniGamePayInfoBean payInfoBean = responseBean.getByteDanceMiniGamePayInfo();
                    if (payInfoBean != null) {
                        LogUtils.i("EDF", "开始调起抖音小游戏支付");
                        // Combines server values (order id, amount in cents, product, both order
                        // ids) with request values (role id, server id) and the global user id.
                        DouYinMiniGameUtils.getInstance().miniGamePay(activity, Global.userId,payInfoBean.getCpOrderId(),payInfoBean.getAmountInCent(),payInfoBean.getProductId(),payInfoBean.getProductName(),preOrderParamBean.getRoleId(), preOrderParamBean.getServerId(),String.valueOf(responseBean.getOrderId()),responseBean.getOutOrderId());
                    } else {
                        PayManager.getInstance().payCallbackHandler(activity,0);
                    }
                } else {
                    PayManager.getInstance().payCallbackHandler(activity,0);
                }
            }
            @Override
            public void onFailure(ResultBean<PreOrderResponseBean> resultBean) {
                if (null == resultBean) {
                    LogUtils.e("EDF", "preOrderPay minigame onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                int code = resultBean.getCode();
                // As in the other pre-order failures, only 5006 shows a tip, but every non-null
                // failure still reports status 0.
                if (ErrorCode.API_SERVER_ERROR5006 == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                }
                PayManager.getInstance().payCallbackHandler(activity,0);
                return;
            }
        });
    }

    /**
     * OPPO pre-order; it needs a non-empty Global.OPPO_SSOID and otherwise fails at once with
     * status 0, without sending any request.
     */
    private static void preOrderPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean) {
        LogUtils.i("EDF", "开始预下单...");

        if(TextUtils.isEmpty(Global.OPPO_SSOID)){
            LogUtils.e("EDF", "oppo ssoid 为空，请检查是否授权成功");
            PayManager.getInstance().payCallbackHandler(activity,0);
            return;
        }

        // feepointId is copied from goodId here, and the same feepointId is later passed to
        // oppoPay, so both values match in the SDK call.
        preOrderParamBean.setFeepointId(preOrderParamBean.getGoodId());
        preOrderParamBean.setOppoSsoId(Global.OPPO_SSOID);
        preOrderParamBean.setClientType(1);
        preOrderParamBean.setCommon(DeviceUtils.getCommonBean());
        RequestHttp.getInstance().preOrderPay(activity, preOrderParamBean, new GsonCallback<ResultBean<PreOrderResponseBean>>() {
            @Override
            public void onFinish(ResultBean<PreOrderResponseBean> preOrderResponseBean) {
                PreOrderResponseBean responseBean = preOrderResponseBean.getData();
                LogUtils.i("EDF", "预下单返回结果：" + responseBean);
                if (responseBean != null) {
                    // The server order id is converted to a string before the pay info check so it
                    // can be passed as the last argument of oppoPay.
                    String orderId = String.valueOf(responseBean.getOrderId());
                    PreOrderResponseBean.OppoPayInfoBean payInfoBean = responseBean.getOppoPayInfo();
                    if (payInfoBean != null) {
                        LogUtils.i("EDF", "开始调起oppo支付");
                        // Most arguments come from the server's pay info; cpOrderId and feepointId
                        // come from the request bean that was mutated above.
                        OPPOLoginAndPay.getInstance().oppoPay(activity,payInfoBean.getAccountId(),payInfoBean.getAmount(),
                                payInfoBean.getOrder(),payInfoBean.getAttach(),payInfoBean.getProductName(),
                                payInfoBean.getProductDesc(),payInfoBean.getCallbackUrl(),payInfoBean.getRoleId(),payInfoBean.getPayTicket(),
                                preOrderParamBean.getCpOrderId(), preOrderParamBean.getFeepointId(),orderId);
                    } else {
                        PayManager.getInstance().payCallbackHandler(activity,0);
                    }
                } else {
                    PayManager.getInstance().payCallbackHandler(activity,0);
                }
            }

            @Override
            public void onFailure(ResultBean<PreOrderResponseBean> resultBean) {
                if (null == resultBean) {
                    LogUtils.e("EDF", "preOrderPay onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                int code = resultBean.getCode();
                // Failure handling matches the other pre-order methods: tip for 5006 only, then
                // status 0.
                if (ErrorCode.API_SERVER_ERROR5006 == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                }
                PayManager.getInstance().payCallbackHandler(activity, 0);
                return;
            }
        });

    }

    /**
     * 天穹SDK预下单
     */
    private static void preTianQiongSDKPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean) {
        // Unlike the other channels, no extra identity field is added; only the fee point,
        // clientType 1 and the common device data are set.
        LogUtils.i("EDF", "preTianQiongSDKPay 开始预下单...");
        preOrderParamBean.setFeepointId(preOrderParamBean.getGoodId());
        preOrderParamBean.setClientType(1);
        preOrderParamBean.setCommon(DeviceUtils.getCommonBean());
        RequestHttp.getInstance().preOrderPay(activity, preOrderParamBean, new GsonCallback<ResultBean<PreOrderResponseBean>>() {
            @Override
            public void onFinish(ResultBean<PreOrderResponseBean> preOrderResponseBean) {
                PreOrderResponseBean responseBean = preOrderResponseBean.getData();
                LogUtils.i("EDF", "天穹预下单正常返回结果。");
                if (responseBean!= null) {
                    PreOrderResponseBean.TianQiongPayInfoBean payInfoBean = responseBean.getTianQiongPayInfo();
                    if (payInfoBean != null) {
                        // Most order fields come from the request bean; the server supplies both
                        // order ids, the notify URL, the sandbox flag and the domain URL, and one
                        // argument is always an empty string.
                        TianQiongUtils.getInstance().tqSdkPay(activity, preOrderParamBean.getCpOrderId(), Global.userId,
                                preOrderParamBean.getRoleId(), preOrderParamBean.getRoleName(), preOrderParamBean.getGoodId(),
                                preOrderParamBean.getGoodName(), preOrderParamBean.getServerId(), preOrderParamBean.getServerName(),
                                preOrderParamBean.getMoney(), "", responseBean.getOutOrderId(),
                                String.valueOf(responseBean.getOrderId()), payInfoBean.getPayNotifyUrl(), payInfoBean.isSdkSandbox(), payInfoBean.getDomainUrl());


                    } else {
                        PayManager.getInstance().payCallbackHandler(activity,0);
                    }
                } else {
                    PayManager.getInstance().payCallbackHandler(activity,0);
                }
            }
            @Override
            public void onFailure(ResultBean<PreOrderResponseBean> resultBean) {
                if (null == resultBean) {
                    LogUtils.e("EDF", "preOrderPay tianqiong onFailure e 为空");
                    PayManager.getInstance().payCallbackHandler(activity,0);
                    return;
                }
                int code = resultBean.getCode();
                // Both branches show the same tip, so every non-null failure here shows a tip,
                // unlike the other pre-order methods where only 5006 does.
                if (ErrorCode.API_SERVER_ERROR5006 == code) {
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                }else{
                    ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "api_server_error"),
                            code, resultBean.getMsg());
                }
                PayManager.getInstance().payCallbackHandler(activity,0);
                return;
            }
        });
    }

    /**
     * 查询充值结果，充值成功时上报并通知停止轮询
     */
    public static void consultPayResult(Context context, int zfmn, String amountType,
                                         String gameZfId, String zfId, String channelZfId,
                                         String buyProductId, String method, String coupon,
                                         Handler handler, String sdkOrderId) {
        // With no order id there is nothing to query: the method returns without a request and
        // without a handler message, so it does not stop the polling.
        if (TextUtils.isEmpty(zfId)) {
            return;
        }
        RequestHttp.getInstance().consultPayResult(context, zfId, true, new GsonCallback<ResultBean<Integer>>() {
            @Override
            public void onFinish(ResultBean<Integer> integerResultBean) {
                // Only code 200 with state 2 counts as paid; any other code or state does nothing,
                // and the next poll queries again. Example: state 1 sends no message, state 2
                // reports and stops polling.
                if (integerResultBean.getCode() == 200) {
                    int state = integerResultBean.getData();
                    LogUtils.e("consultPayResult state>>> " + state);
                    if (state == 2) {
                        // All success reports sit in one try block, so an exception in one skips
                        // the reports after it, but the STOPPOLLING message below is still sent.
                        try {
                            // Starts an asynchronous server check; this method does not wait for
                            // it before the other reports run.
                            mediaReportCheck(context, zfmn, amountType, gameZfId,
                                    zfId, channelZfId, buyProductId, method, coupon);

                            // Uses the application context from SDKInitManager rather than the
                            // passed context, with an empty extra-field map.
                            AliSLS.aliYunSls_chargeSuccess(SDKInitManager.getAppContext(), new HashMap<>());

                            // 充值成功上报
                            CommonUtils.sdkInitiatedSuccessV2(context, String.valueOf(zfmn), amountType, gameZfId,
                                    zfId, sdkOrderId, buyProductId);

                            // Reports the paid amount zfmn and product id together with the global
                            // user id and order id; the other arguments are empty strings.
                            DouYinUtils.getInstance().onAccountPay(Global.userId, "", zfId, zfmn, buyProductId, "", "");

                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "test log");
                        }
                        // The handler must be non-null; the message it obtains is addressed to
                        // that same handler, which receives the STOPPOLLING value.
                        Message message = handler.obtainMessage();
                        message.what = JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue();
                        handler.sendMessage(message);
                        LogUtils.e("handler sendMessage stopPolling>>> ");
                    }
                }
            }

            @Override
            public void onFailure(ResultBean resultBean) {
                // A null failure result is ignored; otherwise LoginUtils.onFailed handles the code
                // and message, and polling is not stopped on failure.
                if (null == resultBean) {
                    return;
                }
                LoginUtils.onFailed(context, resultBean.getCode(), resultBean.getMsg());
            }
        });
    }

    // 从服务器请求 media 上报条件开关
    private static void mediaReportCheck(Context context, int zfmn, String amountType,
                                         String gameZfId, String zfId, String channelZfId,
                                         String buyProductId, String method, String coupon) {
        // Decides whether and with what amount to send the recharge report; money from the server
        // can override the game's zfmn.
        LogUtils.i("zfmn = " + zfmn + "amountType = " + amountType + "gameZfId = " +
                gameZfId + "channelZfId = " + channelZfId + "buyProductId = " +
                buyProductId + "method = " + method + "coupon = " + coupon);
        // The reply is raw JSON text; only a reply that has a "report" key with a true value
        // produces a report from the parsed data.
        RequestHttp.getInstance().mediareportInit(context, zfId, zfmn, new GsonCallback<String>() {
            @Override
            public void onFinish(String data) {
                try {
                    // An empty reply, a reply without "report", or "report" false sends no
                    // recharge report at all. Example: {"report":true,"money":600} reports 600
                    // rather than zfmn, and a missing "money" becomes 0 through optInt.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("report")) {
                            // 1. 获取服务器上报开关设置:
                            boolean report = jsonObject.optBoolean("report");
                            // 2. 获取上报的充值金额:
                            int money = jsonObject.optInt("money");
                            LogUtils.i("mediaReoprtCheck report ==" + report);
                            if (report) {
                                // 3. 上报充值成功
                                LogUtils.i("mediaReoprtCheck is success report");
                                CommonUtils.recharge(context, money, amountType, gameZfId,
                                        zfId, channelZfId, buyProductId, method, coupon);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON falls back to reporting the game's own amount
                    // zfmn, so a success is still reported.
                    LogUtils.e(e, "EDF",
                            "test log mediaReoprtCheck exception");
                    // 解析异常时用游戏传入的金额上报
                    CommonUtils.recharge(context, zfmn, amountType, gameZfId,
                            zfId, channelZfId, buyProductId, method, coupon);
                }
            }

            @Override
            public void onFailure(String data) {
                // A failed request uses the same fallback as a parse error: report with zfmn and
                // the caller's order data.
                LogUtils.i("MediaReoprtInitBean is fail default report" + data);
                // 请求失败时用游戏传入的金额上报
                CommonUtils.recharge(context, zfmn, amountType, gameZfId,
                        zfId, channelZfId, buyProductId, method, coupon);
            }
        });
    }

}
