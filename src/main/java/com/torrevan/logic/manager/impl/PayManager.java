/*
 * Starts a payment for the logged-in user, then turns the numeric payment state reported back to
 * it into a public status code for the game's listener. doPay checks for a token and a listener,
 * stores the listener in a static field, publishes role and server data, reports a checkout event,
 * and hands the order to PayHelper. Later, payCallbackHandler sends the result to the stored
 * listener, logs every non-success to AliSLS, and keeps a persisted failure count under the key
 * "payFailCount" that can raise a help dialog.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.LimitDialogUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class PayManager {

    /**
     * 支付结果的回调接口定义
     */
    public interface PayCallBackListener {
        /**
         * status is one of 1001 to 1006 or 206, as mapped in payCallbackHandler; msg is the text
         * of the matching string resource.
         */
        void onPayListener(int status, String msg);
    }

    /**
     * 支付结果 ，接入方需实现该接口
     */
    private static PayCallBackListener payCallBackListener;


    /**
     * 阿里云瑶pay 失败日志收集
     */
    private void aliyunpayFail( String code, String msg){
        // The code goes in as a string, such as "1003", so the AliSLS failure record carries the
        // same number the listener received.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("error_code", code);
        map.put("error_desc", msg);
        AliSLS.aliYunSls_chargeFail(SDKInitManager.getAppContext(),map);
    }

    public static class PayInstances {
        /**
         * Holder-class singleton: the JVM creates INSTANCE when PayInstances is first initialised,
         * which is on the first getInstance call, and class initialisation makes this thread-safe
         * without locking.
         */
        public static final PayManager INSTANCE = new PayManager();

        private PayInstances() {
        }
    }

    public static PayManager getInstance() {
        return PayManager.PayInstances.INSTANCE;
    }

    private PayManager() {
    }
    /**
     * 支付
     */
    public void doPay(final Activity activity, PayParams.PreOrderParamBean preOrderBean, PayCallBackListener callBackListener) {
        // An empty token means no user is logged in, so the payment is refused with a toast and
        // the listener is neither stored nor called.
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_warring_tips"));
            return;
        }

        // Without a listener there is nowhere to deliver the result, so nothing is started.
        if (callBackListener == null) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "pay_callback_warring"));
            return;
        }
        // The field is static and each call overwrites it, so only the listener from the latest
        // doPay receives results.
        payCallBackListener = callBackListener;

        HashMap<String,String> map=new HashMap<>();
        map.put("roleId",preOrderBean.getRoleId());
        map.put("roleName",preOrderBean.getRoleName());
        map.put("serverId",preOrderBean.getServerId());
        map.put("serverName",preOrderBean.getServerName());
        // Role and server details go into a static map in the plugin's Constant class so they are
        // in place before the checkout event below is reported.
        Constant.payPointParams=map;

        // The amount is sent as the string form of getMoney, with two empty strings in the unused
        // slots.
        CommonUtils.sdkInitiatedCheckoutV2(activity,   String.valueOf(preOrderBean.getMoney()),preOrderBean.getAmountType(),   preOrderBean.getCpOrderId(),"","",preOrderBean.getGoodId());
        // The payment flow is started only after the listener and point parameters have been set.
        PayHelper.goInitpay(activity,preOrderBean);
        HashMap<String, Object> chargeStartParams=new HashMap<String, Object>();
        // The charge-start event is logged with an empty map.
        AliSLS.aliYunSls_chargeStart(SDKInitManager.getAppContext(),chargeStartParams);
    }

    /**
     * 支付结果回调
     */
    public void payCallbackHandler(Context context, int state) {
        // If doPay never stored a listener, the state is dropped and the failure counter is not
        // updated either.
        if (payCallBackListener == null) {
            return;
        }
        LogUtils.i("EDF", "payCallbackHandler state==" + state);
        // The internal state becomes the public code. For example, -1 becomes 1001, 2 becomes
        // 1004, 206 stays 206, and any unlisted value such as 7 falls to default and becomes 1006.
        switch (state) {
            case -1://无订单号
                payCallBackListener.onPayListener(1001, GetResUtils.getString(context, "pay_result_noOrder"));
                aliyunpayFail("1001", GetResUtils.getString(context, "pay_result_noOrder"));
                break;
            case 0://支付查询中
                payCallBackListener.onPayListener(1002, GetResUtils.getString(context, "pay_result_payChecking"));
                aliyunpayFail("1002", GetResUtils.getString(context, "pay_result_payChecking"));
                break;
            case 1://订单未支付
                payCallBackListener.onPayListener(1003, GetResUtils.getString(context, "pay_result_unPay"));
                aliyunpayFail("1003", GetResUtils.getString(context, "pay_result_unPay"));
                break;
            case 2://支付成功
                // Success is the one case with no AliSLS failure record.
                payCallBackListener.onPayListener(1004, GetResUtils.getString(context, "pay_result_paySuccess"));
                break;
            case 3://支付成功，但未回调cp
                payCallBackListener.onPayListener(1005, GetResUtils.getString(context, "pay_result_payBackSuccess"));
                aliyunpayFail("1005", GetResUtils.getString(context, "pay_result_payBackSuccess"));
                break;
            case 206://token过期，需要重新登录
                payCallBackListener.onPayListener(206, GetResUtils.getString(context, "pay_result_tokenExpired"));
                aliyunpayFail("206", GetResUtils.getString(context, "pay_result_tokenExpired"));
                break;
            default://支付失败
                payCallBackListener.onPayListener(1006, GetResUtils.getString(context, "pay_result_failed"));
                aliyunpayFail("1006", GetResUtils.getString(context, "pay_result_failed"));
                break;
        }
        // Only state 2 counts as success here. State 3, although paid, is recorded as a failure
        // like the rest.
        if (state == 2) {
            LogUtils.d("EDF", "payCallbackHandler paySuccess resetFailCount");
            LimitDialogUtils.resetFailCount(SDKInitManager.getActivity(), "payFailCount");
        } else {
            LogUtils.d("EDF", "payCallbackHandler payFail recordFailCount");
            LimitDialogUtils.recordFail(SDKInitManager.getActivity(), "payFailCount");
            // Once isFailMore reports too many failures, the help dialog is shown with the raw
            // state as text, such as "7".
            if (LimitDialogUtils.isFailMore(SDKInitManager.getActivity(), "payFailCount")) {
                LimitDialogUtils.showLogFailHelpDialog(SDKInitManager.getActivity(), "payFailCount", String.valueOf(state));
            }
        }
    }

    /**
     * 打开支付页面
     */
    public void turnToPay(String loadUrl, Context context) {
        // The web page opens in pay mode through the "isPay" extra, with the given URL in
        // "loadUrl".
        Intent intent = new Intent(context, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("isPay", true);
        context.startActivity(intent);
    }
}
