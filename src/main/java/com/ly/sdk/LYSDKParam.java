/*
 * Singleton that reads the requested keys from LYSDK's SDKParams and hands them back at once, on
 * the calling thread, through IParamsContent.
 */
package com.ly.sdk;

import java.util.HashMap;

/**
 * 按键名取SDK参数
 */
public class LYSDKParam
{
    private static final LYSDKParam instance = new LYSDKParam();

    public interface IParamsContent
    {
        void onParamsContent(HashMap<String, String> params);
    }

    public static LYSDKParam getInstance()
    {
        return instance;
    }

    public void getParam(String[] keys, IParamsContent paramsContent)
    {
        HashMap<String, String> params = new HashMap<>();
        for(String key : keys)
        {
            // A key missing from the config maps to null, and repeated keys collapse into one
            // entry.
            params.put(key, LYSDK.getInstance().getSDKParams().getString(key));
        }
        paramsContent.onParamsContent(params);
    }
}
