/*
 * Singleton whose mpPay never starts a payment; it reports result 11 through LYSDK at once.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;

/**
 * 支付中台：本包不支持，支付失败（11）
 */
public class MPPay
{
    private static final MPPay instance = new MPPay();

    public static MPPay getInstance()
    {
        return instance;
    }

    public void mpPay(MPPayParams params, String baseUrl)
    {
        LYSDK.getInstance().onResult(11, "该渠道不支持支付中台。");
    }
}
