// Stand-in for ByteDance's BDConvert ad-conversion SDK (not served): keeps the AppLog instance it is handed.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();
    public volatile AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog instance) {
        appLog = instance;
    }
}
