/*
 * Thin static wrapper over android.util.Log that takes the same tag and message arguments, giving
 * SDK code one place through which to route its logging.
 */
package com.ly.sdk.log;

/**
 * SDK日志
 */
public class Log
{
    public static void d(String tag, String msg)
    {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e)
    {
        android.util.Log.e(tag, msg, e);
    }
}
