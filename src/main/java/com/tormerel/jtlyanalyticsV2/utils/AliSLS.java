/*
 * Thin wrappers over Point.reportCustomLog, one per tracked SDK step, so call sites pass only a
 * context and a parameter map. Each wrapper fixes four strings in order: a level (debug, log,
 * warning or error), a module (init, datatrack, login or charge), an event name, and a source
 * (sdkclient, sdkserver or h5). Failure events use the error level, while start and success events
 * use log. The params map is passed through as given, except in aliYunSls_getOrderSuccess.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.app.Activity;
import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云SLS埋点：固定级别、模块、事件名与来源的自定义日志
 */
public class AliSLS {

    public static void aliYunSls_debug_log(Context context, HashMap<String, Object> params) {
        // Only this wrapper uses the debug level and debug module, and its event name is always
        // debug_log whatever the params contain.
        Point.reportCustomLog(context, "debug", "log", "debug_log", "sdkclient", params);
    }

    public static void aliYunSls_initStart(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "init", "init_start", "sdkclient", params);
    }

    public static void aliYunSls_initServerStart(Context context, HashMap<String, Object> params) {
        // The server-step events are reported from this client code but tagged with source
        // sdkserver. One init flow therefore spans both sources: init_start, init_server_start,
        // then init_server_success or init_server_fail, then init_complete.
        Point.reportCustomLog(context, "log", "init", "init_server_start", "sdkserver", params);
    }

    public static void aliYunSls_initServerSuccess(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "init", "init_server_success", "sdkserver", params);
    }

    public static void aliYunSls_initServerFail(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "error", "init", "init_server_fail", "sdkserver", params);
    }

    public static void aliYunSls_initComplete(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "init", "init_complete", "sdkclient", params);
    }

    public static void aliYunSls_privacyAgreementAccept(Context context, HashMap<String, Object> params) {
        // Privacy acceptance is the only event reported at warning level.
        Point.reportCustomLog(context, "warning", "init", "privacy_agreement_accept", "sdkclient", params);
    }

    public static void aliYunSls_getDeviceInfoSuccess(Context context, HashMap<String, Object> params) {
        // Device-info events belong to the datatrack module, not init.
        Point.reportCustomLog(context, "log", "datatrack", "get_device_info_success", "sdkclient", params);
    }

    public static void aliYunSls_getDeviceInfoFail(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "error", "datatrack", "get_device_info_fail", "sdkclient", params);
    }

    public static void aliYunSls_loginStart(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "login_start", "sdkclient", params);
    }

    public static void aliYunSls_loginClick(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "login_click", "sdkclient", params);
    }

    public static void aliYunSls_loginServerStart(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "login_server_start", "sdkserver", params);
    }

    public static void aliYunSls_loginServerSuccess(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "login_server_success", "sdkserver", params);
    }

    public static void aliYunSls_loginServerFail(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "error", "login", "login_server_fail", "sdkserver", params);
    }

    public static void aliYunSls_bindThirdH5Start(Context context, HashMap<String, Object> params) {
        // The bind and cancellation events sit in the login module but are tagged with source h5.
        Point.reportCustomLog(context, "log", "login", "bind_third_start", "h5", params);
    }

    public static void aliYunSls_bindThirdH5Success(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "bind_third_success", "h5", params);
    }

    public static void aliYunSls_bindThirdH5Fail(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "error", "login", "bind_third_fail", "h5", params);
    }

    public static void aliYunSls_cancellationH5(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "login", "cancellation", "h5", params);
    }

    public static void aliYunSls_chargeStart(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "charge", "charge_start", "sdkclient", params);
    }

    public static void aliYunSls_getOrderSuccess(Activity activity, String source, Map<String, Object> params) {
        // Unlike the other wrappers, the caller supplies the source, and the Map is copied into a
        // new HashMap because reportCustomLog takes a HashMap. A null params map makes the copy
        // constructor throw NullPointerException.
        Point.reportCustomLog(activity, "log", "charge", "get_order_success", source, new HashMap<>(params));
    }

    public static void aliYunSls_chargeSuccess(Context context, HashMap<String, Object> params) {
        Point.reportCustomLog(context, "log", "charge", "charge_success", "sdkclient", params);
    }

    public static void aliYunSls_chargeFail(Context context, HashMap<String, Object> params) {
        // charge_fail is reported at error level, while charge_start and charge_success use log.
        Point.reportCustomLog(context, "error", "charge", "charge_fail", "sdkclient", params);
    }
}
