/*
 * Application base that forwards each lifecycle callback to PluginManager, but only in the main
 * process. Other processes get just the platform behaviour plus the MultiDex and
 * Utils.webviewSetPath calls made during attachBaseContext.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class BaseGameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install has to precede any use of classes from secondary dex files, so it comes
        // right after the base context is attached and before the plugin calls.
        MultiDex.install(this);

        // This runs in every process, unlike the plugin forwarding below.
        Utils.webviewSetPath(this);

        if (Utils.isMainProcess(this)) {
            Utils.log("BaseGameApplication MultiDex.install");
            // Plugins receive both the application and the raw base context.
            PluginManager.getInstance().onApplicationAttachBaseContext(this, base);
        }

        Utils.log("BaseGameApplication attachBaseContext " + Utils.getProcessName(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.log("BaseGameApplication onCreate " + Utils.getProcessName(this));

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationCreate(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationLowMemory(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTerminate(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTrimMemory(this, level);
        }
    }
}
