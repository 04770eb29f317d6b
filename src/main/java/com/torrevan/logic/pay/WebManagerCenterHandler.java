package com.torrevan.logic.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付页消息处理（轮询支付结果）
 */
public class WebManagerCenterHandler extends Handler {
    private final Activity mActivity;

    public WebManagerCenterHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }
}
