/*
 * Loads key/value settings from .properties files packaged in the app's assets and answers a few
 * fixed lookups from them. getAssetPropConfig reads a named file into a new map with trimmed keys
 * and values. getChannelSortId, getIsGrayVersion and getPrivacyParams each call it with a fixed
 * file name, and turn a null context or a failed load into null or false.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class AssetsUtils {
    /**
     * 获取properties文件的参数
     */
    public static Map<String, String> getAssetPropConfig(Context context, String filename) {
        try {
            Properties prop = new Properties();
            // Reading through a UTF-8 reader lets non-Latin values load intact, and the
            // try-with-resources closes the asset stream even when load throws.
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(filename), "UTF-8")) {
                prop.load(reader);
            }
            Map<String, String> params = new HashMap<String, String>();
            Set<Entry<Object,Object>> set = prop.entrySet();
            for (Entry<Object, Object> entry : set) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Because keys are trimmed, two keys that differ only by surrounding spaces
                // collide; whichever the Properties iteration yields first is kept.
                if(!params.containsKey(key)) {
                    params.put(key, value);
                }
            }
            return params;
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and becomes null, which the lookups
            // below pass on as null or false.
            Log.e("egmc", "e.printStackTrace ", e);
            return null;
        }
    }

    /**
     * 获取渠道包唯一标识
     */
    public static String getChannelSortId(Context context) {
        if (context == null) {
            return null;
        }
        Map<String, String> params = AssetsUtils.getAssetPropConfig(context, "ly_developer_config.properties");
        if (params != null) {
            return params.get("channelSortId");
        }
        return null;
    }

    /**
     * 获取当前是否配置为灰度包
     */
    public static boolean getIsGrayVersion(Context context) {
        if (context == null) {
            return false;
        }
        Map<String, String> params = AssetsUtils.getAssetPropConfig(context, "edf_sdk_config.properties");
        if (params != null) {
            String v = params.get("isGrayVersion");
            // Only the exact lowercase string true counts; TRUE, a missing key or a missing file
            // all give false.
            if ("true".equals(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取隐私协议接口所需参数
     */
    public static Map<String, String> getPrivacyParams(Context context) {
        if (context == null) {
            return null;
        }
        return AssetsUtils.getAssetPropConfig(context, "edf_sdk_config.properties");
    }
}
