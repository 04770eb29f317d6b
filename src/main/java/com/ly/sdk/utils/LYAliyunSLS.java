/*
 * Static helpers that turn SDK milestones into custom log entries for Point.reportCustomLog,
 * always with source lysdk. Start and success events go at level log with empty or given params.
 * Failures go at level error, with the code and message packed into a map. The module name becomes
 * the log topic.
 */
package com.ly.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.ly.sdk.PayParams;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * SDK流程日志，经统计（Point）上报阿里云SLS，来源为lysdk
 */
public class LYAliyunSLS
{
    private static void log(Context context, String level, String module, String event, HashMap<String, Object> params)
    {
        // If context is null, Point falls back to its init context, and it drops the entry when
        // that is also unset.
        Point.reportCustomLog(context, level, module, event, "lysdk", params);
    }

    /**
     * Both fail helpers share this shape: a code key and a msg key.
     */
    private static HashMap<String, Object> fail(int code, String msg)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("msg", msg);
        return params;
    }

    /**
     * params goes straight to Point and may be null, in which case Point adds no extra fields.
     */
    public static void init_start(Activity activity, HashMap<String, Object> params)
    {
        log(activity, "log", "init", "ly_init_start", params);
    }

    public static void init_complete(Activity activity, HashMap<String, Object> params)
    {
        log(activity, "log", "init", "ly_init_complete", params);
    }

    public static void login_start(Activity activity)
    {
        log(activity, "log", "login", "ly_login_start", new HashMap<String, Object>());
    }

    public static void login_success(Activity activity)
    {
        log(activity, "log", "login", "ly_login_success", new HashMap<String, Object>());
    }

    public static void login_fail(Context context, int code, String msg)
    {
        log(context, "error", "login", "ly_login_fail", fail(code, msg));
    }

    public static void charge_start(Activity activity, PayParams payParams)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Only order id, product id and price are logged; Point turns each value into a string.
        params.put("game_order_id", payParams.getGameOrderId());
        params.put("product_id", payParams.getProductId());
        params.put("price", payParams.getPrice());
        log(activity, "log", "charge", "ly_charge_start", params);
    }

    public static void charge_success(Activity activity)
    {
        log(activity, "log", "charge", "ly_charge_success", new HashMap<String, Object>());
    }

    public static void charge_fail(Context context, int code, String msg)
    {
        log(context, "error", "charge", "ly_charge_fail", fail(code, msg));
    }

    public static void qrcode_start(Activity activity)
    {
        log(activity, "log", "qrcode", "ly_qrcode_start", new HashMap<String, Object>());
    }
}
