// Stand-in for ByteDance AppLog's InitConfig (not served): holds the settings it is given.
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;
    public boolean enablePlay;
    public int uriConfig;
    public boolean imeiEnable = true;
    public boolean autoTrackEnabled;
    public boolean logEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enable) {
        enablePlay = enable;
        return this;
    }

    public void setUriConfig(int config) {
        uriConfig = config;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
