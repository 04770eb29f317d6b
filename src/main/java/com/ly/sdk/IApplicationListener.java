/*
 * Four hooks that match Application lifecycle calls, which the proxy forwards for attach, create,
 * configuration change and terminate.
 */
package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks that a proxy Application hands on to the game's Application.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
