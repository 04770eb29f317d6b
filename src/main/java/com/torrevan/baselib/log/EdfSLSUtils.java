/*
 * Sends tracking events about minor play-time limits and OAID collection through
 * Point.reportCustomLog. Each method fixes four positional strings (a level such as "log", "error"
 * or "accident"; a group such as "login" or "datatrack"; the event name; and a source of
 * "sdkclient" or "sdkserver") and passes a parameter map. The minor-limit methods forward the
 * caller's map as given, while the OAID methods build their own maps from string arguments. No
 * state is kept, so the methods can be called in any order.
 */
package com.torrevan.baselib.log;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * 阿里云SLS埋点-log工具类
 */
public class EdfSLSUtils {

    /**
     * Forwards the caller's map without copying or checking it, under the client source.
     */
    public static void minor_limit_time_view(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login",
                "minor_limit_time_view", "sdkclient", params);
    }

    //上报oaid
    public static void report_oaid(Context context, String oaid, String oaid_source) {
        // Builds a map with exactly two keys, "oaid" and "oaid_source", taken straight from the
        // arguments.
        HashMap<String, Object> params = new HashMap<>();
        params.put("oaid", oaid);
        params.put("oaid_source", oaid_source);
        Point.reportCustomLog(context, "log", "datatrack",
                "report_oaid", "sdkclient", params);
    }

    //上报oaid获取异常
    public static void get_oaid_exception_report(Context context, String error_code,
                                                 String error_desc) {
        // Sends under the "error" level; "device_method" is always "oaid", so this event covers
        // only OAID failures.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_method", "oaid");
        params.put("error_desc", error_desc);
        params.put("error_code", error_code);
        Point.reportCustomLog(context, "error", "datatrack",
                "oaid_exception_report", "sdkclient", params);
    }

    /**
     * Success, fail and start use the "sdkserver" source, unlike the view event, which reports as
     * "sdkclient".
     */
    public static void minor_limit_time_success(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login",
                "minor_limit_time_success", "sdkserver", params);

    }

    public static void minor_limit_time_fail(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login",
                "minor_limit_time_fail", "sdkserver", params);

    }

    /**
     * Sent at the "accident" level, which sets it apart from the routine "log" events in this
     * class.
     */
    public static void minor_play_in_limit_time(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "accident", "login",
                "minor_play_in_limit_time", "sdkclient", params);

    }

    public static void minor_limit_time_start(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login",
                "minor_limit_time_start", "sdkserver", params);

    }

    /**
     * Unlike the other minor-limit events, this one reports under "datatrack" rather than "login".
     */
    public static void minor_limit_fail_exceed(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "accident", "datatrack",
                "minor_limit_fail_exceed", "sdkclient", params);

    }

}
