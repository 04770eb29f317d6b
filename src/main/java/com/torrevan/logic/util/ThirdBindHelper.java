package com.torrevan.logic.util;

import android.app.Activity;

import com.torrevan.baselib.view.JSBridgeBase;

/**
 * H5发起的第三方账号绑定
 */
public class ThirdBindHelper {

    public static void bindThird(Activity activity, JSBridgeBase bridge, String thirdPartyType) {
    }
}
