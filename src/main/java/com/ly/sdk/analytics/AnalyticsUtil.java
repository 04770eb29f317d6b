/*
 * Starts the Point collection that must wait for privacy consent: third-party analytics need
 * LYSDK's Application, and hardware info needs an Activity.
 */
package com.ly.sdk.analytics;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.tormerel.jtlyanalyticsV2.Point;

/**
 * 同意隐私协议后才启动的统计
 */
public class AnalyticsUtil
{
    /**
     * 第三方统计；SDK初始化之前没有应用上下文，初始化成功后再次调用时启动
     */
    public static void initThirdAnalytics()
    {
        if(LYSDK.getInstance().getApplication() != null)
        {
            Point.initThirdAfterAgreedProtocol(LYSDK.getInstance().getApplication());
        }
    }

    public static void initHardwareInfo(Activity activity)
    {
        // Consent is recorded with Point before the hardware query it gates.
        Point.setPrivacyStatusAgree(activity);
        Point.initHardwareInfo(activity);
    }
}
