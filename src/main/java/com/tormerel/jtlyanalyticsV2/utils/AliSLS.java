package com.tormerel.jtlyanalyticsV2.utils;

import android.app.Activity;
import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云SLS埋点：固定事件名的自定义日志
 */
public class AliSLS {

    public static void aliYunSls_debug_log(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "debug", "log", "debug_log", "sdkclient", params);
    }

    public static void aliYunSls_getOrderSuccess(Activity activity, String source, Map<String, Object> params) {
        Point.reportCustomLog(activity, "log", "charge", "get_order_success", source, new HashMap<>(params));
    }
}
