/*
 * Returns the device install id kept by Point.getLocalUUID, which is created on first use.
 */
package com.ly.sdk.utils;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

/**
 * 本机安装id：安装后生成并保存的uuid
 */
public class Installation
{
    public static String id(Context context)
    {
        return Point.getLocalUUID(context);
    }
}
