/*
 * Loads the developer config properties from assets once, in the constructor, and serves every
 * lookup from that fixed map.
 */
package com.ly.sdk;

import android.content.Context;

import com.torrevan.baselib.utils.AssetsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK参数：assets中ly_developer_config.properties的键值；没有上下文或文件时为空
 */
public class SDKParams
{
    public static final String CONFIG_FILE = "ly_developer_config.properties";
    private final Map<String, String> params;

    public SDKParams(Context context)
    {
        Map<String, String> config = context == null ? null : AssetsUtils.getAssetPropConfig(context, CONFIG_FILE);
        // A null result from either path leaves an empty map, so lookups return null instead of
        // throwing.
        params = config == null ? new HashMap<String, String>() : config;
    }

    public String getString(String key)
    {
        return params.get(key);
    }

    /**
     * 缺少或不是整数时为0
     */
    public int getInt(String key)
    {
        try
        {
            // Integer.parseInt also throws NumberFormatException on null, so a missing key lands
            // in the same catch.
            return Integer.parseInt(params.get(key));
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }
}
