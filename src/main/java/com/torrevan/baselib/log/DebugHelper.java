/*
 * Process-wide singleton holding three debug switches. setDebugValues sets debugOn and derives
 * logValues from the app's debuggable flag, so logValues stays false until it is called. logOn is
 * set separately through setLogOn and defaults to false.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试开关：debug模式、可调试包的日志输出、日志上报阿里云SLS
 */
public class DebugHelper {
    private static final DebugHelper INSTANCE = new DebugHelper();
    private boolean debugOn;
    private boolean logValues;
    private boolean logOn;

    private DebugHelper() {
    }

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    public void setDebugValues(Context context, boolean debug) {
        debugOn = debug;
        // FLAG_DEBUGGABLE is set when the manifest marks the application debuggable.
        logValues = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    /**
     * 包为可调试包时输出日志
     */
    public boolean getLogValues() {
        return logValues;
    }

    public boolean isLogOn() {
        return logOn;
    }

    public void setLogOn(boolean logOn) {
        this.logOn = logOn;
    }
}
