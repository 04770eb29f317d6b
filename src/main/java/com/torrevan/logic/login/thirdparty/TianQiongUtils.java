/*
 * Wraps an optional TianQiong payment plugin as a lazily created singleton that offers
 * initialisation and ordering. The plugin is treated as present when LoginUtils.getClass finds its
 * class. init starts plugin setup, and only the plugin's callbacks set isInitSuccess, which
 * tqSdkPay checks before ordering. Each payment result goes to PayManager.payCallbackHandler, and
 * a successful order also sends a start-polling message with an order summary to a
 * WebManagerCenterHandler.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.os.Message;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.WebManagerCenterHandler;
import com.torrevan.plugin.tq.ITQResultCallBack;
import com.torrevan.plugin.tq.TianQiongPlugin;

import org.json.JSONObject;

public class TianQiongUtils {


    /**
     * Created on the first successful payment with that payment's activity and reused for all
     * later payments.
     */
    private WebManagerCenterHandler mHandler;
    /**
     * Set only by the init callbacks and by init when the plugin is absent.
     */
    private boolean isInitSuccess = false;

    public static class TQInstance {
        /**
         * Holder pattern: INSTANCE is built the first time getInstance touches this class.
         */
        private static final TianQiongUtils INSTANCE = new TianQiongUtils();

        private TQInstance() {
        }
    }

    public static TianQiongUtils getInstance() {
        return TQInstance.INSTANCE;
    }

    private TianQiongUtils() {

    }

    /**
     * 天穹初始化
     *
     */
    public void init(Activity activity) {
        if (!isSupportTianQiongPlugin()) {
            isInitSuccess = false;
            return;
        }

        // The flag changes only in a callback, so repeated init calls made before the first
        // callback returns each start tqSdkInit again.
        if(!isInitSuccess) {
            com.torrevan.plugin.tq.TianQiongPlugin.getInstance().tqSdkInit(activity, new ITQResultCallBack<Boolean>() {
                public void onFailure(int code, String msg) {
                    LogUtils.d("EDF", "天穹初始化失败，code==" + code + ",msg==" + msg);
                    isInitSuccess = false;
                }

                @Override
                public void onSuccess(Boolean aBoolean) {

                    LogUtils.i("EDF", "天穹初始化成功 aBoolean==" + aBoolean);
                    isInitSuccess = true;
                }
            });
        }
    }


    /**
     * 判断天穹是否可用
     */
    public boolean isSupportTianQiongPlugin() {
        Class<?> aClass = LoginUtils.getClass("com.torrevan.plugin.tq.TianQiongPlugin");
        // A null result from LoginUtils.getClass counts as the plugin being absent.
        return aClass != null;
    }

    /**
     * 天穹下单接口
     *
     * @param orderSn 游戏方订单
     */
    public void tqSdkPay(final Activity activity, String orderSn, String uid, String groupInfo, String gameRoleId, String product_Id, String openId, String trade_no,
                         String product_name, Integer product_price, String amount_type, String method, String jtOrderId, String coupon, boolean isSandBoxPay, String environment) {

        if (!isInitSuccess) {
            LogUtils.d("EDF", "天穹未初始化成功，无法支付。");
            // Status 0 is reported on both failure paths, here and in onFailure below; success
            // reports 2.
            PayManager.getInstance().payCallbackHandler(activity, 0);
            return;
        }

        // jtOrderId is not passed to the plugin; it is used only in the polling JSON below.
        com.torrevan.plugin.tq.TianQiongPlugin.getInstance().getTQPayOrder(activity, orderSn, uid, groupInfo, gameRoleId, product_Id, openId, trade_no, product_name, product_price, amount_type, method, coupon, isSandBoxPay, environment, new ITQResultCallBack<String>() {
            public void onFailure(int code, String msg) {
                LogUtils.e("EDF", "获取订单失败，code==" + code + ",msg==" + msg);
                PayManager.getInstance().payCallbackHandler(activity, 0);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("EDF", "支付成功==" + result);
                PayManager.getInstance().payCallbackHandler(activity, 2);
                if (mHandler == null) {
                    mHandler = new WebManagerCenterHandler(activity);
                }
                try {
                    // The polling payload carries the price, game order id, internal order id and
                    // product id, while the other fields are sent as empty strings even when
                    // amount_type, method or coupon were given.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("zfMn", product_price);
                    jsonObject.put("amountType", "");
                    jsonObject.put("gameZfId", orderSn);
                    jsonObject.put("zfId", jtOrderId);
                    jsonObject.put("channelZfId", "");
                    jsonObject.put("buyProductId", product_Id);
                    jsonObject.put("method", "");
                    jsonObject.put("coupon", "");
                    jsonObject.put("pay_order_id", "");
                    Message message = mHandler.obtainMessage();
                    // STARTPOLLING tells the handler to start polling for this order's status.
                    message.what = JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue();
                    message.obj = jsonObject.toString();
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "douyin minigame pay json exception");
                }
            }
        });
    }
}
