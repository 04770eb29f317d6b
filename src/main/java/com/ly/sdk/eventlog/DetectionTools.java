/*
 * Logs one debug line under tag LYSDK_DETECTION for each standard SDK entry point the game calls,
 * so an integration check can read which APIs were used. Each public method passes a fixed label
 * to detection.
 */
package com.ly.sdk.eventlog;

import com.ly.sdk.log.Log;

/**
 * 接入检测：记录游戏调用了哪些标准接口
 */
public class DetectionTools
{
    /**
     * Wraps the label as detection_sdk_<label>_api, so "exit" becomes detection_sdk_exit_api,
     * which is the same text as the calling method's name; a new method should keep that match.
     */
    private static void detection(String api)
    {
        Log.d("LYSDK_DETECTION", "detection_sdk_" + api + "_api");
    }

    public static void detection_sdk_standard_login_api()
    {
        detection("standard_login");
    }

    public static void detection_sdk_user_center_api()
    {
        detection("user_center");
    }

    public static void detection_sdk_exit_api()
    {
        detection("exit");
    }

    public static void detection_sdk_initiated_checkout_api()
    {
        detection("initiated_checkout");
    }

    public static void detection_sdk_initiated_checkout_middleground_api()
    {
        detection("initiated_checkout_middleground");
    }

    public static void detection_sdk_NDA_show_api()
    {
        detection("NDA_show");
    }

    public static void detection_sdk_get_adid_api()
    {
        detection("get_adid");
    }

    public static void detection_sdk_get_oaid_api()
    {
        detection("get_oaid");
    }

    public static void detection_sdk_get_channelsortid_api()
    {
        detection("get_channelsortid");
    }

    public static void detection_sdk_get_uuid_api()
    {
        detection("get_uuid");
    }

    public static void detection_sdk_customer_service_api()
    {
        detection("customer_service");
    }

    public static void detection_sdk_get_param_api()
    {
        detection("get_param");
    }
}
