// Stand-in for the QQ Connect SDK and the QQ app (sign-in service): the QQ app signs in its player and answers with an access token from the QQ stand-in server (standin.ChannelEndpoints).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ChannelEndpoints;

public class Tencent {
    public interface IUiListener {
        void onComplete(JSONObject response);

        void onError(int code, String msg);

        void onCancel();
    }

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Returns nothing in this stub, unlike the QQ Connect SDK, whose login returns an int status.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ChannelEndpoints.QQ_APP_ID.equals(mAppId)) {
                    listener.onError(100044, "appid无效");
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("access_token", ChannelEndpoints.issue("qq", ChannelEndpoints.PLAYER))
                            .put("openid", "qq_" + ChannelEndpoints.PLAYER).put("nickname", ChannelEndpoints.NICKNAME));
                } catch (JSONException e) {
                    listener.onError(-1, e.getMessage());
                }
            }
        });
    }

    /** The QQ app here answers login() directly, so no activity result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
