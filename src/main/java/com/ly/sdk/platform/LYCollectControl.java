/*
 * Static per-key on/off switches; the synchronized setter serializes writers, and a repeated key
 * keeps its last value.
 */
package com.ly.sdk.platform;

import java.util.HashMap;

/**
 * 按项开关的数据采集控制
 */
public class LYCollectControl
{
    private static final HashMap<String, Boolean> CONTROLS = new HashMap<>();

    public static synchronized void setCollectControl(String key, boolean control)
    {
        CONTROLS.put(key, control);
    }
}
