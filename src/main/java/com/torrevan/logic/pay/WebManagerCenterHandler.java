/*
 * Polls the payment result of one order at a time on the main thread. A STARTPOLLING message
 * carries the order as a JSON string. It is parsed into mOrder, any queued poll is dropped, and
 * mPolling then queries once at once and re-posts itself every POLLING_INTERVAL ms. STOPPOLLING
 * removes the queued poll, and the runnable also stops by itself once the activity is finishing or
 * destroyed.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.JSBridgeBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页消息处理：STARTPOLLING 开始按订单轮询支付结果，STOPPOLLING（支付成功时由 PayHelper 发出）或页面关闭时结束轮询
 */
public class WebManagerCenterHandler extends Handler {
    /**
     * 两次查询支付结果的间隔
     */
    private static final long POLLING_INTERVAL = 3000;
    private final Activity mActivity;
    /**
     * 轮询中的订单：{zfMn, amountType, gameZfId, zfId, channelZfId, buyProductId, method, coupon, pay_order_id}
     */
    private JSONObject mOrder;

    /**
     * Reads each order field with optInt or optString, so a missing key is sent as 0 or an empty
     * string instead of failing.
     */
    private final Runnable mPolling = new Runnable() {
        @Override
        public void run() {
            // 页面关闭或结束后不再轮询
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                return;
            }
            PayHelper.consultPayResult(mActivity, mOrder.optInt("zfMn"), mOrder.optString("amountType"),
                    mOrder.optString("gameZfId"), mOrder.optString("zfId"), mOrder.optString("channelZfId"),
                    mOrder.optString("buyProductId"), mOrder.optString("method"), mOrder.optString("coupon"),
                    WebManagerCenterHandler.this, mOrder.optString("pay_order_id"));
            postDelayed(this, POLLING_INTERVAL);
        }
    };

    public WebManagerCenterHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == JSBridgeBase.MESSAGE_TYPE.STARTPOLLING.getValue()) {
            try {
                // msg.obj must be a String. If it is not valid JSON, mOrder keeps the old order
                // and an earlier poll keeps running, because the return comes before
                // removeCallbacks.
                mOrder = new JSONObject((String) msg.obj);
            } catch (JSONException e) {
                LogUtils.e(e, "EDF", "payPolling params error");
                return;
            }
            // 新订单替换正在轮询的订单
            removeCallbacks(mPolling);
            mPolling.run();
        } else if (msg.what == JSBridgeBase.MESSAGE_TYPE.STOPPOLLING.getValue()) {
            removeCallbacks(mPolling);
        }
    }
}
