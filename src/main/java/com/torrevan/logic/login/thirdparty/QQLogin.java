/*
 * Starts QQ authorisation through the Tencent SDK and sends the returned nickname and access token
 * to the server login. authorize stores the listener so that activityResult can pass the host
 * activity's result to Tencent.onActivityResultData; before any authorize call, activityResult
 * does nothing.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

import org.json.JSONObject;

/**
 * QQ登录：QQ SDK授权后用access token登录服务端
 */
public class QQLogin {
    private static final QQLogin INSTANCE = new QQLogin();
    /**
     * Holds the last listener given to authorize; each new authorization replaces it, so results
     * go to the newest one.
     */
    private Tencent.IUiListener mListener;

    private QQLogin() {
    }

    public static QQLogin getInstance() {
        return INSTANCE;
    }

    public void login(final Activity activity) {
        // login ignores the boolean from authorize, so with no SDK or app id it returns without a
        // tip.
        authorize(activity, new Tencent.IUiListener() {
            @Override
            public void onComplete(JSONObject response) {
                // Missing keys become "" through optString before reaching the server login.
                LoginHelper.qqLoginServer(activity, response.optString("nickname"), response.optString("access_token"));
            }

            @Override
            public void onError(int code, String msg) {
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), code, msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * QQ授权，结果交给listener
     *
     * @return QQ SDK可用，已发起授权
     */
    public boolean authorize(Activity activity, Tencent.IUiListener listener) {
        // Returns false without storing the listener when the SDK class is missing or QQ_APPID is
        // null or empty.
        if (LoginUtils.getClass("com.tencent.tauth.Tencent") == null || TextUtils.isEmpty(Global.QQ_APPID)) {
            return false;
        }
        mListener = listener;
        // Requests the get_simple_userinfo scope from a Tencent instance built with the
        // application context.
        Tencent.createInstance(Global.QQ_APPID, activity.getApplicationContext()).login(activity, "get_simple_userinfo", listener);
        return true;
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (mListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }
}
