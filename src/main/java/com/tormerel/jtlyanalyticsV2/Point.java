/*
 * Static analytics hub with two upload paths. doCustomizeEvent adds shared device, user and
 * channel fields to an event and posts it on one background thread. reportCustomLog builds a log
 * store payload and posts it on a second thread, with a security token fetched through the proxy.
 * init must run first to store the app context and SDK identity; otherwise calls made without a
 * context are dropped. The base data and common data are guarded by the class lock, and
 * third-party forwarding starts only after consent is recorded.
 */
package com.tormerel.jtlyanalyticsV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.plgin.TTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.AliyunSLSTokenProxy;
import com.torrevan.baselib.utils.AssetsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计入口：自定义事件上报统计服务，自定义日志上报阿里云SLS（令牌由AliyunSLSTokenProxy提供），
 * 同意隐私协议后事件也转给第三方统计（TTSDKAnalytics，按其自身配置启用）。
 * 上报在后台线程依次进行，失败只打日志。
 */
public class Point {
    private static final String TAG = "Point";
    private static final String EVENT_URL = "https://point.vendor.example";
    private static final String SLS_URL = "https://sdk-log.vendor.example";
    /**
     * Two single-thread executors keep each stream in call order and stop a slow log upload from
     * delaying events.
     */
    private static final ExecutorService EVENT_SENDER = Executors.newSingleThreadExecutor(Point::daemon);
    private static final ExecutorService LOG_SENDER = Executors.newSingleThreadExecutor(Point::daemon);

    private static Context sContext;
    private static String sServerType;
    private static boolean sDebug;
    private static String sVersion;
    private static String sBuild;
    private static AliyunSLSTokenProxy sTokenProxy;
    /**
     * sToken and sTokenExpiration are read and written only inside slsToken, which runs only on
     * LOG_SENDER, so they need no lock.
     */
    private static String sToken;
    private static long sTokenExpiration;
    /**
     * Server time minus local time in ms; it is added to every timestamp and to the token expiry
     * check.
     */
    private static long sTimeOffset;
    private static String sSessionId;
    private static String sLocalUUID;
    /**
     * Volatile because it is set on the caller's thread and read in doCustomizeEvent from any
     * thread.
     */
    private static volatile boolean sPrivacyAgreed;
    /**
     * Copied into every payload by baseFields; it is written and read under the class lock.
     */
    private static final Map<String, String> sBaseData = new HashMap<>();
    /**
     * Holds account, serverId and roleId; it is filled by setUserData and by events that carry
     * role_id or server_id.
     */
    private static final JSONObject sGameCommonData = new JSONObject();

    /**
     * Daemon threads, so pending uploads never keep the process alive; queued work may be lost at
     * exit.
     */
    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * @param serverType sdk服务类型（如GP）
     */
    public static void init(Context context, String serverType, boolean isDebug, String version, String build) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an activity.
        sContext = context.getApplicationContext();
        sServerType = serverType;
        sDebug = isDebug;
        sVersion = version;
        sBuild = build;
    }

    public static void setAliyunTokenProxy(AliyunSLSTokenProxy proxy) {
        sTokenProxy = proxy;
    }

    /**
     * 同意隐私协议后：启动第三方统计
     */
    public static void initThirdAfterAgreedProtocol(Context context) {
        // Marks consent first, so events sent from now on are also forwarded to the third-party
        // tracker.
        sPrivacyAgreed = true;
        TTSDKAnalytics.getInstance().init(context);
    }

    public static void setPrivacyStatusAgree(Activity activity) {
        // Only marks consent; unlike initThirdAfterAgreedProtocol, it does not start
        // TTSDKAnalytics.
        sPrivacyAgreed = true;
    }

    /**
     * 设备的品牌、型号、系统版本与屏幕分辨率，之后随每条事件和日志上报
     */
    public static synchronized void initHardwareInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        sBaseData.put("brand", Build.BRAND);
        sBaseData.put("model", Build.MODEL);
        sBaseData.put("os_version", Build.VERSION.RELEASE);
        // Example: a display 1080 wide and 2340 high gives screen 1080x2340.
        sBaseData.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
    }

    /**
     * 用服务器时间（毫秒）校准上报时间
     */
    public static void calibrateTime(long serverTime) {
        // Example: server 1,000,500 and local 1,000,000 give an offset of 500, so later times are
        // sent 500 ms ahead.
        sTimeOffset = serverTime - System.currentTimeMillis();
    }

    public static synchronized void setUserData(String userId, String accountId, String userName, String mobile,
                                                String oaid) {
        sBaseData.put("user_id", userId);
        sBaseData.put("account_id", accountId);
        sBaseData.put("user_name", userName);
        sBaseData.put("oaid", oaid);
        // mobile goes only into the common data as account, not into the base fields.
        putCommonData("account", mobile);
    }

    /**
     * 登录后上报所用的账号、区服与角色：{"account","serverId","roleId"}
     */
    public static synchronized String getGameCommonData() {
        return sGameCommonData.toString();
    }

    private static synchronized void putCommonData(String key, Object value) {
        try {
            sGameCommonData.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "common data " + key, e);
        }
    }

    /**
     * 本次进程的会话id
     */
    public static synchronized String getSessionId(Context context) {
        // Created lazily once and kept for the life of the process, so every payload shares it.
        if (sSessionId == null) {
            sSessionId = UUID.randomUUID().toString();
        }
        return sSessionId;
    }

    /**
     * 本机安装后生成并保存的uuid
     */
    public static synchronized String getLocalUUID(Context context) {
        if (sLocalUUID == null) {
            // Cached in memory after the first read; the preference entry makes it survive
            // restarts until the app data is cleared.
            SharedPreferences sp = context.getSharedPreferences("jtly_point", Context.MODE_PRIVATE);
            sLocalUUID = sp.getString("uuid", null);
            if (sLocalUUID == null) {
                sLocalUUID = UUID.randomUUID().toString();
                sp.edit().putString("uuid", sLocalUUID).apply();
            }
        }
        return sLocalUUID;
    }

    public static String getDeviceId(Activity activity) {
        return getLocalUUID(activity);
    }

    public static String getChannelSortId(Context context) {
        return AssetsUtils.getChannelSortId(context);
    }

    public static String getChannelID(Context context) {
        return AssetsUtils.getChannelId(context);
    }

    public static String getAttributionExFromApk(Context context) {
        return TTSDKAnalytics.getInstance().getAttributionExFromApk(context);
    }

    public static void onPause(Activity activity) {
        TTSDKAnalytics.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        TTSDKAnalytics.getInstance().onResume(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    /**
     * 自定义事件：加上公共字段上报统计服务；事件里的role_id、server_id记入公共数据
     */
    public static void doCustomizeEvent(Context context, String eventName, HashMap<String, Object> params) {
        // A null context falls back to the init context; otherwise the application context is
        // used.
        Context ctx = context == null ? sContext : context.getApplicationContext();
        // A null params map becomes an empty one, so the lookups and the JSON conversion below
        // work.
        HashMap<String, Object> values = params == null ? new HashMap<>() : params;
        if (ctx == null) {
            Log.w(TAG, "doCustomizeEvent before init: " + eventName);
            return;
        }
        // These run before sending, so even an event that fails to build still updates the common
        // data.
        if (values.containsKey("role_id")) {
            putCommonData("roleId", values.get("role_id"));
        }
        if (values.containsKey("server_id")) {
            putCommonData("serverId", values.get("server_id"));
        }
        try {
            // Built on the caller's thread, so the base fields are captured at call time.
            JSONObject event = baseFields(ctx).put("event_name", eventName).put("properties", new JSONObject(values));
            String url = AssetsUtils.getHost(ctx, EVENT_URL) + "/point/event";
            // send catches its own exceptions, so a failed upload is only logged.
            EVENT_SENDER.execute(() -> send(url, null, event));
        } catch (Exception e) {
            Log.w(TAG, "doCustomizeEvent " + eventName, e);
        }
        // Forwarding happens whether or not the event built, but only after consent.
        if (sPrivacyAgreed) {
            TTSDKAnalytics.getInstance().doCustomizeEvent(ctx, eventName, values);
        }
    }

    /**
     * 自定义日志上报SLS：模块为topic，来源为source，参数值都转为字符串
     */
    public static void reportCustomLog(Context context, String level, String module, String event, String source,
                                       HashMap<String, Object> params) {
        Context ctx = context == null ? sContext : context.getApplicationContext();
        if (ctx == null) {
            Log.w(TAG, "reportCustomLog before init: " + event);
            return;
        }
        try {
            JSONObject log = baseFields(ctx).put("level", level).put("event", event);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Values become strings: for example, the integer 11 becomes "11" and null
                    // becomes "null".
                    log.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // One entry per request: the payload always carries a single-element log array.
            JSONObject body = new JSONObject().put("__topic__", module).put("__source__", source)
                    .put("__logs__", new JSONArray().put(log));
            String url = AssetsUtils.getHost(ctx, SLS_URL) + "/logstores/sdk_client/track";
            LOG_SENDER.execute(() -> {
                // Fetched on the sender thread, so a slow proxy delays only the queued logs.
                String token = slsToken();
                // Without a token the entry is lost, not retried.
                if (token == null) {
                    Log.w(TAG, "no sls token, log dropped: " + event);
                } else {
                    send(url, token, body);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "reportCustomLog " + event, e);
        }
    }

    /**
     * Locked so that setUserData or initHardwareInfo cannot change sBaseData while it is being
     * copied.
     */
    private static synchronized JSONObject baseFields(Context context) throws JSONException {
        JSONObject base = new JSONObject(sBaseData);
        // The time is sent as a string of corrected epoch milliseconds.
        base.put("time", String.valueOf(System.currentTimeMillis() + sTimeOffset));
        base.put("session_id", getSessionId(context));
        base.put("device_id", getLocalUUID(context));
        base.put("channel_sort_id", getChannelSortId(context));
        base.put("channel_id", getChannelID(context));
        base.put("package_name", context.getPackageName());
        base.put("sdk_server_type", sServerType);
        base.put("sdk_version", sVersion);
        base.put("sdk_build", sBuild);
        return base;
    }

    /**
     * 缓存的令牌到期（按校准后的时间）或没有时向代理重新获取；取不到时为null
     */
    private static String slsToken() {
        // Example: with expiration 2000, a corrected now of 1999 reuses the token, while at 2000
        // it is refetched.
        if (sToken == null || System.currentTimeMillis() + sTimeOffset >= sTokenExpiration) {
            // Cleared first, so a failed refresh returns null rather than the expired token.
            sToken = null;
            if (sTokenProxy == null) {
                return null;
            }
            try {
                JSONObject data = new JSONObject(sTokenProxy.getToken());
                // A missing expiration reads as 0, which forces a refetch on the next call.
                sTokenExpiration = data.optLong("expiration");
                // A missing securityToken gives null, and the log is then dropped.
                sToken = data.optString("securityToken", null);
            } catch (Exception e) {
                Log.w(TAG, "sls token", e);
            }
        }
        return sToken;
    }

    private static void send(String url, String token, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 8 s each for connect and read; the worker thread can be blocked that long per step.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("x-acs-security-token", token);
            }
            // try-with-resources closes the body stream before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Logs every send in debug mode and otherwise only non-200 responses.
            if (sDebug || code != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, url + " -> " + code + " " + body);
            }
        } catch (Exception e) {
            Log.w(TAG, "send " + url, e);
        } finally {
            if (connection != null) {
                // Always released in finally, whether the request succeeded or threw.
                connection.disconnect();
            }
        }
    }
}
