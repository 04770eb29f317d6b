/*
 * Singleton with the same shape as MPPay for the separate order-and-pay flow; mpPay never pays and
 * reports result 11 through LYSDK immediately.
 */
package com.ly.sdk.plugin;

import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;

/**
 * 支付中台（拉单与支付分开）：本包不支持，支付失败（11）
 */
public class MPPayAccOnly
{
    private static final MPPayAccOnly instance = new MPPayAccOnly();

    public static MPPayAccOnly getInstance()
    {
        return instance;
    }

    public void mpPay(MPPayParams params, String baseUrl)
    {
        LYSDK.getInstance().onResult(11, "该渠道不支持支付中台。");
    }
}
