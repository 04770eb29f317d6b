/*
 * Returns the app's display label from the package manager as a plain string.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class SdkTools {

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
