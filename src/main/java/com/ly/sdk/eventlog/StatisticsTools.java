/*
 * Sends register and purchase points to TTSDKAnalytics using LYSDK's context, and keeps the last
 * PayParams in a static field.
 */
package com.ly.sdk.eventlog;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.tormerel.jtlyanalyticsV2.plgin.TTSDKAnalytics;

import java.util.HashMap;

/**
 * 第三方归因统计（注册、付费）与最近一次支付参数
 */
public class StatisticsTools
{
    /**
     * Null until the first savePayParams call; each save replaces it, and only the reference is
     * held.
     */
    private static PayParams cachePayParams;

    public static PayParams getCachePayParams()
    {
        return cachePayParams;
    }

    public static void savePayParams(PayParams payParams)
    {
        cachePayParams = payParams;
    }

    public static void registerByLogin(String type)
    {
        TTSDKAnalytics.getInstance().registPoint(LYSDK.getInstance().getContext(), type);
    }

    /**
     * 只上报成功的付费，金额单位为分
     */
    public static void purchase(boolean success, Object price, String orderId)
    {
        if(!success)
        {
            return;
        }
        HashMap<String, Object> order = new HashMap<>();
        // Failed payments have already returned above; price goes in unchanged under key zfMn,
        // alongside the order id.
        order.put("zfMn", price);
        order.put("orderId", orderId);
        TTSDKAnalytics.getInstance().payPoint(LYSDK.getInstance().getContext(), order);
    }
}
