/*
 * Channel pay plugin that logs and hands each PayParams to the CSSuperSDKSDK singleton.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.LYPayAdapter;
import com.ly.sdk.PayParams;

/**
 * @Description: 渠道支付相关类
 */
public class CSSuperSDKPay extends LYPayAdapter {

    public CSSuperSDKPay(Activity context) {
    }

    @Override
    public void pay(PayParams data) {
        Log.e("LYSDK", "start pay");
        // When reached through LYPay.pay, data already carries the game order id as its order id.
        CSSuperSDKSDK.getInstance().pay(data);
    }
}
