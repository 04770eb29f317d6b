/*
 * Reads single keys from property files in assets through the inherited getAssetPropConfig, which
 * returns a key-to-value map or null. Every public getter goes through getValue, so a missing file
 * and a missing key both come back as null. The two boolean getters compare against one exact
 * lowercase literal, so any other spelling reads as false.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * assets配置读取；getAssetPropConfig、getChannelSortId 继承自统计插件的AssetsUtils
 */
public class AssetsUtils extends com.tormerel.jtlyanalyticsV2.utils.AssetsUtils {
    /**
     * Used by the openEdition, appId and channelId lookups; ConstantUtils reads the same file name
     * on its own.
     */
    private static final String DEVELOPER_CONFIG = "ly_developer_config.properties";

    private static String getValue(Context context, String filename, String key) {
        Map<String, String> params = getAssetPropConfig(context, filename);
        // A null map (file unreadable or absent) and an absent key both yield null.
        return params == null ? null : params.get(key);
    }

    /**
     * host.properties 的 host：指向本机的服务地址；未配置时用代码自身的域名
     */
    public static String getHost(Context context, String ownHost) {
        String host = getValue(context, "host.properties", "host");
        // Example: with no host.properties, or with a blank host= entry, ownHost is returned
        // unchanged.
        return TextUtils.isEmpty(host) ? ownHost : host;
    }

    public static boolean getOpenEdition(Context context) {
        return "true".equals(getValue(context, DEVELOPER_CONFIG, "openEdition"));
    }

    public static String getAppId(Context context) {
        return getValue(context, DEVELOPER_CONFIG, "appId");
    }

    public static String getChannelId(Context context) {
        return getValue(context, DEVELOPER_CONFIG, "channelId");
    }

    /**
     * WdGameConfig.properties 的 MIDLLEURL 为 ob 时返回true
     */
    public static boolean isWdGameConfigOb(Context context) {
        return "ob".equals(getValue(context, "WdGameConfig.properties", "MIDLLEURL"));
    }
}
