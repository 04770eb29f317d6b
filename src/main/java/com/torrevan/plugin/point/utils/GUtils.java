package com.torrevan.plugin.point.utils;

import android.content.Context;
import android.webkit.WebSettings;

import com.torrevan.baselib.utils.AssetsUtils;

import java.util.Map;

/**
 * WebView UA 与项目id
 */
public class GUtils {
    private static String sWebViewUA;

    /**
     * 保存系统WebView的UA
     */
    public static void setWebViewUA(Context context) {
        sWebViewUA = WebSettings.getDefaultUserAgent(context);
    }

    /**
     * setWebViewUA保存的UA，未保存时为null
     */
    public static String getWebViewUA(Context context) {
        return sWebViewUA;
    }

    /**
     * ly_developer_config.properties 的 projectId
     */
    public static String getProjectId(Context context) {
        Map<String, String> params = AssetsUtils.getAssetPropConfig(context, "ly_developer_config.properties");
        return params == null ? null : params.get("projectId");
    }
}
