/*
 * Extends the analytics GUtils with a shared, synchronized one-second gate for repeated clicks.
 */
package com.ly.sdk.utils;

/**
 * setWebViewUA 继承自统计插件的GUtils；防重复点击
 */
public class GUtils extends com.torrevan.plugin.point.utils.GUtils
{
    public static boolean canreadAndroid = false;
    private static long lastClickTime;

    /**
     * 距上次允许的点击超过1秒时返回true（允许）
     */
    public static synchronized boolean isFastClick()
    {
        long now = System.currentTimeMillis();
        // Example: a click allowed at 5000 ms, then a call at 5800 returns false and leaves
        // lastClickTime at 5000; a call at 6000 passes.
        if(now - lastClickTime < 1000)
        {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
