package com.tormerel.jtlyanalyticsV2;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * 统计入口：会话id、自定义事件与自定义日志
 */
public class Point {
    private static final String TAG = "Point";
    private static String sSessionId;

    /**
     * 本次进程的会话id
     */
    public static synchronized String getSessionId(Context context) {
        if (sSessionId == null) {
            sSessionId = UUID.randomUUID().toString();
        }
        return sSessionId;
    }

    public static void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    /**
     * 自定义日志：级别、模块、事件名、来源与参数
     */
    public static void reportCustomLog(Context context, String level, String module, String event, String source,
                                       HashMap<String, Object> params) {
        Log.i(TAG, level + " " + module + " " + event + " " + source + " " + params);
    }

    // anti-addiction (CommonUtils.sdkDouyinAttributionEx): provisional until the analytics facade reads the APK's attribution
    public static String getAttributionExFromApk(Context context) {
        return null;
    }
}
