/*
 * Initialises the TapTap SDK and logs in through it when its class is present, then passes the
 * account to the server login. The account name fills two server arguments and the avatar one
 * more; the channel id comes from assets. SDK errors are shown as a tip.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

import com.taptap.sdk.TapTapSdk;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

import org.json.JSONObject;

/**
 * TapTap登录：TapTap SDK授权后用授权码与token登录服务端
 */
public class TapTapLogin {
    private static final TapTapLogin INSTANCE = new TapTapLogin();

    private TapTapLogin() {
    }

    public static TapTapLogin getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // Does nothing when the SDK class is absent.
        if (isSupport()) {
            TapTapSdk.init(activity);
        }
    }

    public boolean isSupport() {
        return LoginUtils.getClass("com.taptap.sdk.TapTapSdk") != null;
    }

    public void login(final Activity activity) {
        // Returns silently, with no tip, when the SDK is missing.
        if (!isSupport()) {
            return;
        }
        TapTapSdk.login(activity, new TapTapSdk.Callback() {
            @Override
            public void onSuccess(JSONObject account) {
                String name = account.optString("name");
                // Passes name twice, code and token as given, the avatar, and empty strings in
                // three other slots.
                LoginHelper.tapTapLogin(activity, name, AssetsUtils.getChannelId(activity), account.optString("code"),
                        account.optString("token"), name, "", "", account.optString("avatar"), "");
            }

            @Override
            public void onFail(int code, String msg) {
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), code, msg);
            }
        });
    }
}
