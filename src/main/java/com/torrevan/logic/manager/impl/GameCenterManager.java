/*
 * Singleton opening the user center and customer service pages in WebManagerCenterActivity. The
 * user center needs a login token, and both pages fall back to a toast when their URL is empty.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

/**
 * 用户中心与客服页面
 */
public class GameCenterManager {
    private static final GameCenterManager INSTANCE = new GameCenterManager();

    private GameCenterManager() {
    }

    public static GameCenterManager getInstance() {
        return INSTANCE;
    }

    public void showUserCenter(Activity activity) {
        // An empty global token is treated as logged out, so the page is not opened.
        if (TextUtils.isEmpty(Global.USER_TOKEN)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "login_user_logout_state"));
            return;
        }
        openWeb(activity, Global.userCenterUrl);
    }

    public void showCustomerService(Activity activity) {
        openWeb(activity, Global.serviceUrl);
    }

    private void openWeb(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "edf_service_url_empty"));
            return;
        }
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        // The URL is passed under loadUrl, the same extra LoginViewManager.turnToWeb uses.
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }
}
