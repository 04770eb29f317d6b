/*
 * Builds JSON bodies for the anti-addiction endpoints and posts them through the
 * AntiAddictionHttpClient singleton. Every body starts from baseParams, so it carries
 * Constant.USERID and the device common bean as they are at call time; Constant must therefore be
 * filled before any call. path appends the client's query string to every endpoint. Heartbeat
 * replies are reduced to their data object before they reach the caller, while the other calls
 * pass the caller's callback through untouched.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 防沉迷接口：请求体带当前用户id与公共参数，经AntiAddictionHttpClient发送
 */
public class HttpHelper {
    private static final String HEART_BEAT = "/anti/heartbeat";
    private static final String REAL_NAME_QUERY = "/anti/realname/query";
    private static final String RULE_TEXT = "/anti/rule/text";
    private static final String LOG = "/anti/log";

    /**
     * Builds a fresh map on each call, so endpoint-specific fields never carry over between
     * requests. userId and common are read here on every request and are not cached.
     */
    private static HashMap<String, Object> baseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", Constant.USERID);
        params.put("common", DeviceUtils.getCommonBean());
        return params;
    }

    /**
     * For example, path(HEART_BEAT) gives "/anti/heartbeat?" followed by whatever buildQueryString
     * returns, and the query string is rebuilt for every request.
     */
    private static String path(String path) {
        return path + "?" + AntiAddictionHttpClient.getInstance().buildQueryString();
    }

    /**
     * 服务器时间与当日、累计游戏时长（秒），不上报新的时长
     */
    public static void getTimestamp(GsonCallback<String> callback) {
        // Sends duration 0, so no play time is added. Because it passes Constant.CONTEXT, calling
        // it before that field is set ends in onFailure(null).
        heartBeat(Constant.CONTEXT, 0, callback);
    }

    /**
     * 上报距上次上报的游戏时长（秒），回调data：{currentTime, curDayDuration, totalDuration}
     */
    public static void heartBeat(Context context, long duration, final GsonCallback<String> callback) {
        // A null context fails at once with a null result, so callers' onFailure handlers must
        // accept null.
        if (context == null) {
            LogUtils.e("EDF", "heartBeat context is null");
            callback.onFailure(null);
            return;
        }
        HashMap<String, Object> params = baseParams();
        params.put("duration", duration);
        // The false flag goes to postSdkRequest; realNameAuth is the only call in this class that
        // passes true.
        AntiAddictionHttpClient.getInstance().postSdkRequest(context, path(HEART_BEAT), new Gson().toJson(params), false,
                new GsonCallback<String>() {
                    @Override
                    public void onFinish(String result) {
                        // A reply that is not JSON, or that lacks a data object, becomes a failure
                        // carrying the raw reply text. Only the data object's JSON string reaches
                        // onFinish: for example, {"data":{"currentTime":...}} becomes
                        // {"currentTime":...}.
                        JSONObject data = null;
                        try {
                            data = new JSONObject(result).optJSONObject("data");
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "heartBeat result");
                        }
                        if (data == null) {
                            callback.onFailure(result);
                        } else {
                            callback.onFinish(data.toString());
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        callback.onFailure(result);
                    }
                });
    }

    /**
     * 查询当前用户的实名信息，回调ResultBean<InitBean>
     */
    public static void queryRealName(Context context, GsonCallback callback) {
        // The body is just userId and common. How the reply is parsed into ResultBean<InitBean>
        // depends entirely on the callback the caller supplies.
        AntiAddictionHttpClient.getInstance().postSdkRequest(context, path(REAL_NAME_QUERY), new Gson().toJson(baseParams()), false, callback);
    }

    /**
     * 提交实名认证（姓名、身份证号）到实名配置的地址，回调ResultBean<InitBean>
     */
    public static void realNameAuth(Context context, String name, String idCard, GsonCallback callback) {
        HashMap<String, Object> params = baseParams();
        params.put("name", name);
        params.put("idCard", idCard);
        // Unlike the fixed endpoints, the path comes from Constant.AUTHURL, so that field must be
        // set before submitting. This is the only request sent with the flag true.
        AntiAddictionHttpClient.getInstance().postSdkRequest(context, path(Constant.AUTHURL), new Gson().toJson(params), true, callback);
    }

    /**
     * 取对应版本的防沉迷文案，回调ResultBean<RealNameTextBean>
     */
    public static void getRuleText(Context context, String version, GsonCallback callback) {
        HashMap<String, Object> params = baseParams();
        params.put("version", version);
        // The version travels in the body, and the reply goes to the callback unchanged; storing
        // the texts is left to the caller.
        AntiAddictionHttpClient.getInstance().postSdkRequest(context, path(RULE_TEXT), new Gson().toJson(params), false, callback);
    }

    /**
     * 防沉迷限制日志上报
     */
    public static void reportLimitLog(Context context, String event, String reason) {
        HashMap<String, Object> params = baseParams();
        params.put("event", event);
        params.put("reason", reason);
        // Fire-and-forget: the log is sent through postLog with a null callback, so the caller
        // never sees the result.
        AntiAddictionHttpClient.getInstance().postLog(context, path(LOG), new Gson().toJson(params), false, null);
    }
}
