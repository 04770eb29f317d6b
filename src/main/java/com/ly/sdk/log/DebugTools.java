/*
 * Singleton that logs each SDK call under tag LYSDK_API as its name, a space, then its params.
 */
package com.ly.sdk.log;

/**
 * 记录游戏调用的SDK接口及参数
 */
public class DebugTools
{
    private static final DebugTools instance = new DebugTools();

    public static DebugTools getInstance()
    {
        return instance;
    }

    public void addInterfaceCall(String name, String params)
    {
        Log.d("LYSDK_API", name + " " + params);
    }
}
