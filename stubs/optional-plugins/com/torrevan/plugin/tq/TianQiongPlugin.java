// Stand-in for the optional TianQiong pay plugin (channel builds only; not on the default class path, see README): init, and TianQiong's cashier on the channel stand-in (standin.ChannelEndpoints).
package com.torrevan.plugin.tq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.ChannelEndpoints;

public class TianQiongPlugin {
    private static final TianQiongPlugin INSTANCE = new TianQiongPlugin();

    public static TianQiongPlugin getInstance() {
        return INSTANCE;
    }

    public void tqSdkInit(Activity activity, final ITQResultCallBack<Boolean> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(true);
            }
        });
    }

    /** TianQiong's cashier for the game's order: paid only when the player pays. */
    public void getTQPayOrder(Activity activity, final String orderSn, String uid, String groupInfo, String gameRoleId,
                              String productId, String openId, String tradeNo, String productName, final Integer productPrice,
                              String amountType, String method, String coupon, boolean isSandBoxPay, String environment,
                              final ITQResultCallBack<String> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ChannelEndpoints.pay("tianqiong", orderSn, productPrice)) {
                    callBack.onSuccess("{\"orderSn\":\"" + orderSn + "\",\"state\":\"paid\"}");
                } else {
                    callBack.onFailure(-2, "未支付");
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
