/*
 * Adapts BaseGameApplication to IApplicationListener: each onProxy callback invokes the matching
 * BaseGameApplication lifecycle method, so proxy-driven events reach PluginManager in the main
 * process the same way.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.res.Configuration;

import com.ly.sdk.IApplicationListener;

public class CMGEApplication extends BaseGameApplication implements IApplicationListener {
    /**
     * The memory callbacks only defer to the base class.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

}
