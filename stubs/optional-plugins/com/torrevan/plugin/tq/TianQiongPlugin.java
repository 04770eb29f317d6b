// Compile-time API of the optional TianQiong plugin (not in this build; the code looks for it by class name).
package com.torrevan.plugin.tq;

import android.app.Activity;

public class TianQiongPlugin {
    public static TianQiongPlugin getInstance() {
        throw new UnsupportedOperationException("TianQiong plugin is not in this build");
    }

    public void tqSdkInit(Activity activity, ITQResultCallBack<Boolean> callBack) {
    }

    public void getTQPayOrder(Activity activity, String orderSn, String uid, String groupInfo, String gameRoleId,
                              String productId, String openId, String tradeNo, String productName, Integer productPrice,
                              String amountType, String method, String coupon, boolean isSandBoxPay, String environment,
                              ITQResultCallBack<String> callBack) {
    }
}
