/*
 * Gathers device and app identity for request headers and device reports. init fills the package,
 * project, channel, session and device-mode fields, and getDeviceMsg loads the stored device id.
 * getCommonBean then combines these static values with fixed client constants, so the common bean
 * holds nulls for any field whose filling step has not run. getUserAgent prefers a cached WebView
 * user agent and asks WebKit directly only when that is empty.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.point.utils.GUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
    /**
     * Filled only by getDeviceMsg from shared preferences, and read by getCommonBean.
     */
    private static String mDeviceId;
    /**
     * The preferences file and the key under which the device id is stored.
     */
    private static final String XML_FILE_NAME = "edfdeviceids";
    private static final String DEVICE_ID = "deviceId";
    private static String pakName;
    private static String mProjectId;
    private static String mChannelSortId;
    private static String mSessionId;
    private static String mDeviceMode;

    public static CommonBean getCommonBean() {
        // The client bean is rebuilt on each call from constant strings plus the system version
        // and the device mode set in init.
        ClientBean clientBean = new ClientBean("1.35.9", "202602251844",
                "android" + AndroidSystemUtils.getSystemVersion(), "INLAND",
                "zh_CN", "GP",
                "STANDARD", "MAINLAND", mDeviceMode);
        LogUtils.i("EDF==========", "projectid = " + mProjectId
                + ",sessionId = " + mSessionId);
        return new CommonBean(mDeviceId, pakName, "ANDROID",
                mProjectId, clientBean, ConstantUtils.isGrayVersion, mChannelSortId,
                mSessionId);
    }

    /**
     * The caller's map must use the keys "oaId" and "aaId"; if a key is missing, the output entry
     * is null.
     */
    public static Map<String, String> getDeviceMsg(Context context, Map<String, String> maps) {
        mDeviceId = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, DEVICE_ID);
        Map<String, String> map = new HashMap<>();
        map.put("imsi", AndroidSystemUtils.getCurrentImsi(context));
        map.put("imei", AndroidSystemUtils.getCurrentImei(context));
        map.put("uuid", mDeviceId);
        map.put("androidId", AndroidSystemUtils.getAndroidId(context));
        map.put("oaid", maps.get("oaId"));
        map.put("aaid", maps.get("aaId"));
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("userAgent", getUserAgent(context));
        return map;
    }

    /**
     * 获取 webkit user_agent
     */
    public static String getUserAgent(Context context) {
        // An empty or null cached value triggers the WebKit fallback; a non-empty one is returned
        // as is.
        String userAgent = GUtils.getWebViewUA(context);
        if (TextUtils.isEmpty(userAgent)) {
            try {
                // Below KITKAT a throwaway WebView is created to read its settings and then
                // destroyed; newer versions use the static default.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    WebView webView = new WebView(context);
                    userAgent = webView.getSettings().getUserAgentString();
                    webView.destroy();
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Exception e) {
                // If the fallback fails, the exception is logged and the original empty or null
                // value is returned.
                LogUtils.e(e, "EDF", "test log ");
            }
        }
        return userAgent;
    }

    /**
     * Must run before getCommonBean, since it supplies every identity field except the device id.
     */
    public static void init(Context context) {
        pakName = context.getPackageName();
        mProjectId = GUtils.getProjectId(context);
        mChannelSortId = AssetsUtils.getChannelSortId(context);
        mSessionId = Point.getSessionId(context);
        // Brand and model are joined with an underscore, for example "acme" and "X1" give
        // "acme_X1".
        mDeviceMode = Build.BRAND + "_" + Build.MODEL;
    }
}
