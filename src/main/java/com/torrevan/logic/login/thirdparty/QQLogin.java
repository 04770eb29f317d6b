package com.torrevan.logic.login.thirdparty;

import android.content.Intent;

/**
 * QQ登录；本包不含QQ SDK
 */
public class QQLogin {
    private static final QQLogin INSTANCE = new QQLogin();

    private QQLogin() {
    }

    public static QQLogin getInstance() {
        return INSTANCE;
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
    }
}
