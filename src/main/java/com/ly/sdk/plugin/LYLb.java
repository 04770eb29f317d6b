/*
 * Singleton that only keeps flags. setPrivacyChecked turns privacyChecked on for good, queryUpdate
 * and lbTwiceLoad just log, and lbSetResExtracting stores its value while ignoring the context.
 */
package com.ly.sdk.plugin;

import android.content.Context;

import com.ly.sdk.log.Log;

/**
 * 热更新：本包没有热更新服务，只记录状态
 */
public class LYLb
{
    private static final LYLb instance = new LYLb();
    private boolean privacyChecked;
    private boolean resExtracting;

    public static LYLb getInstance()
    {
        return instance;
    }

    public void setPrivacyChecked()
    {
        privacyChecked = true;
    }

    public void queryUpdate()
    {
        // privacyChecked is read only in this log line.
        Log.d("LYSDK", "queryUpdate: no update service, privacyChecked=" + privacyChecked);
    }

    public void lbTwiceLoad(Context context)
    {
        Log.d("LYSDK", "lbTwiceLoad: no update service");
    }

    public void lbSetResExtracting(Context context, boolean resExtracting)
    {
        this.resExtracting = resExtracting;
    }
}
