/*
 * Sends the player to this app's listing in an installed app store, using a market details URI
 * built from the running package name. When no app can handle the URI, a short toast is shown
 * instead of crashing.
 */
package com.ly.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * SDK扩展功能
 */
public class LYSDKExt
{
    /**
     * 打开应用商店中本游戏的页面
     */
    public static void toMarket(Activity activity)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(activity, "未找到应用商店。", Toast.LENGTH_SHORT).show();
        }
    }
}
