/*
 * Wraps Android logging and analytics reporting for the SDK. Level methods print only when
 * DebugHelper reports debug mode or log values enabled, fall back to a fixed tag when none is
 * given, and mirror each printed line to remote debug logging when DebugHelper's log switch is on.
 * The remote mirror reads a static context that setContext must fill first. The report methods
 * send API timing, request and response data through Point.reportCustomLog.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class LogUtils {
    /**
     * Default tag used whenever a caller passes a null tag.
     */
    private static String LOG_TAG = "EDF_SDK";
    /**
     * Only debugLogToAlisls reads this context, so it stays null until setContext runs.
     */
    private static Context mContext;


    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    private LogUtils() {
    }

    public static void reportApiResponseTime(Context context, long useTime, String api,
                                             int type) {
        // Each call starts a new thread, so reporting never blocks the caller, but many calls
        // create many threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("response_time", useTime);
                params.put("api_name", api);
                params.put("state", type);
                Point.reportCustomLog(context, "log", "datatrack",
                        "api_response_time", "sdkclient", params);

            }
        }).start();
    }

    /**
     * Request and response reports both put the payload under the key "params"; only the event
     * name tells them apart.
     */
    public static void aliYunSls_request(Context context, String api, String request) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_name", api);
        params.put("params", request);
        Point.reportCustomLog(context, "log", "net",
                "api_request", "sdkclient", params);
    }

    public static void aliYunSls_response(Context context, String api, String response) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_name", api);
        params.put("params", response);
        Point.reportCustomLog(context, "log", "net",
                "api_response", "sdkclient", params);
    }

    /**
     * The one-argument forms check the gate and then delegate with a null tag; the delegate checks
     * the same gate again.
     */
    public static void d(Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            d(null, message);
        }
    }

    /**
     * A null message is dropped here, while d and i turn a null into the text "null" through
     * String.valueOf.
     */
    public static void e(Object message) {
        if (message == null) {
            return;
        }
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            e(null, String.valueOf(message));
        }
    }

    public static void i(Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            i(null, String.valueOf(message));
        }
    }

    public static void w(Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            w(null, String.valueOf(message));

        }
    }

    /**
     * Each printed line is also passed to debugLogToAlisls, which applies its own separate switch
     * before sending.
     */
    public static void d(String tag, Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.d(LOG_TAG, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            } else {
                Log.d(tag, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            }

        }
    }

    /**
     * The null check comes before the gate, so a null message is ignored even in debug mode.
     */
    public static void e(String tag, Object message) {
        if (message == null) {
            return;
        }
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.e(LOG_TAG, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            } else {
                Log.e(tag, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            }

        }
    }

    public static void i(String tag, Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.i(LOG_TAG, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            } else {
                Log.i(tag, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            }

        }
    }

    public static void w(String tag, Object message) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.w(LOG_TAG, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            } else {
                Log.w(tag, String.valueOf(message));
                debugLogToAlisls(String.valueOf(message));
            }

        }
    }

    /**
     * With a null tag, only the message is printed and the throwable is left out; this variant
     * never mirrors to remote logging.
     */
    public static void e(Throwable throwable, String tag, Object message) {
        if (message == null) {
            return;
        }
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.e(LOG_TAG, String.valueOf(message));
            } else {
                Log.e(tag, String.valueOf(message), throwable);
            }

        }
    }

    /**
     * A second switch, independent of the print gate: a line reaches remote logging only when it
     * passed that gate and isLogOn is true.
     */
    private static void debugLogToAlisls(String msg) {
        if (DebugHelper.getInstance().isLogOn()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("log", msg);
            AliSLS.aliYunSls_debug_log(mContext, params);
        }
    }

}
