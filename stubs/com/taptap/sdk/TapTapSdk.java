// Stand-in for the TapTap SDK and app (sign-in service): signs in the TapTap player with an authorization code and access token from the TapTap stand-in server (standin.ChannelEndpoints).
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ChannelEndpoints;

public class TapTapSdk {
    public interface Callback {
        void onSuccess(JSONObject account);

        void onFail(int code, String msg);
    }

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void login(Activity activity, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sContext == null) {
                    callback.onFail(-1, "TapTap SDK未初始化");
                    return;
                }
                String player = ChannelEndpoints.PLAYER;
                try {
                    callback.onSuccess(new JSONObject().put("code", ChannelEndpoints.code("taptap", player))
                            .put("token", ChannelEndpoints.issue("taptap", player)).put("name", ChannelEndpoints.NICKNAME)
                            .put("avatar", "http://127.0.0.1/avatar/" + player + ".png"));
                } catch (JSONException e) {
                    callback.onFail(-1, e.getMessage());
                }
            }
        });
    }
}
