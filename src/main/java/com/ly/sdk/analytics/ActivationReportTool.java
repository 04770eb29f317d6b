/*
 * Sends the sdk_activation event through Point only while a boolean flag in private
 * SharedPreferences is unset, then sets that flag, so clearing app data allows one more report.
 */
package com.ly.sdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

/**
 * 激活上报：每次安装只上报一次
 */
public class ActivationReportTool
{
    private final Context context;

    private ActivationReportTool(Context context)
    {
        this.context = context;
    }

    public static ActivationReportTool getInstance(Context context)
    {
        // Returns a fresh object on each call; instances still agree because the flag lives in
        // SharedPreferences, not in fields.
        return new ActivationReportTool(context);
    }

    public void postActivationReport()
    {
        SharedPreferences sp = context.getSharedPreferences("lysdk_activation", Context.MODE_PRIVATE);
        if(!sp.getBoolean("reported", false))
        {
            Point.doCustomizeEvent(context, "sdk_activation", new HashMap<String, Object>());
            sp.edit().putBoolean("reported", true).apply();
        }
    }
}
