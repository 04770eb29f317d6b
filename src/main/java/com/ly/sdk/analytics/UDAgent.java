/*
 * Singleton whose init only writes a debug log; the Application argument is ignored and nothing is
 * started.
 */
package com.ly.sdk.analytics;

import android.app.Application;

import com.ly.sdk.log.Log;

/**
 * 友盟统计：本包未接入友盟
 */
public class UDAgent
{
    private static final UDAgent instance = new UDAgent();

    public static UDAgent getInstance()
    {
        return instance;
    }

    public void init(Application application)
    {
        Log.d("LYSDK", "Umeng not integrated");
    }
}
