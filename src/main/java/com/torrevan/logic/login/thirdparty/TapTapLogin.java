package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

/**
 * TapTap登录；本包不含TapTap SDK
 */
public class TapTapLogin {
    private static final TapTapLogin INSTANCE = new TapTapLogin();

    private TapTapLogin() {
    }

    public static TapTapLogin getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public boolean isSupport() {
        return false;
    }
}
