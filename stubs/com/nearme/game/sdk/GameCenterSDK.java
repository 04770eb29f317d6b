// Stand-in for the OPPO game-centre SDK (sign-in, billing, exit page, role reports): answers from the OPPO account and cashier stand-ins (standin.ChannelEndpoints).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.ChannelEndpoints;

public class GameCenterSDK {
    public interface Callback {
        void onSuccess(String result);

        void onFailure(String msg, int code);
    }

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private String mAppSecret;

    public static void init(String appSecret, Context context) {
        INSTANCE.mAppSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** The player signs in with the phone's OPPO account: its token, ssoid and name. */
    public void doLogin(Activity activity, final Callback callback) {
        answer(callback, new Answer() {
            @Override
            public String result() throws JSONException {
                String player = ChannelEndpoints.PLAYER;
                return new JSONObject().put("token", ChannelEndpoints.issue("oppo", "ssoid_" + player))
                        .put("ssoid", "ssoid_" + player).put("userName", ChannelEndpoints.NICKNAME).toString();
            }
        });
    }

    /** OPPO's cashier for the order (its "order" and "amount"): paid only when the player pays. */
    public void doPay(Activity activity, final JSONObject payInfo, final Callback callback) {
        answer(callback, new Answer() {
            @Override
            public String result() {
                return ChannelEndpoints.pay("oppo", payInfo.optString("order"), payInfo.optInt("amount")) ? "paid" : null;
            }
        });
    }

    /** OPPO's exit page: the player confirms leaving the game. */
    public void onExit(Activity activity, Callback callback) {
        answer(callback, new Answer() {
            @Override
            public String result() {
                return "exit";
            }
        });
    }

    public void reportRoleInfo(final String roleInfo, Callback callback) {
        answer(callback, new Answer() {
            @Override
            public String result() {
                ChannelEndpoints.RECORD.add("oppo role " + roleInfo);
                return "ok";
            }
        });
    }

    private interface Answer {
        String result() throws JSONException;
    }

    private void answer(final Callback callback, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ChannelEndpoints.OPPO_APP_SECRET.equals(mAppSecret)) {
                        callback.onFailure("应用密钥无效", -1);
                        return;
                    }
                    String result = answer.result();
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure("未支付", -2);
                    }
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage(), -1);
                }
            }
        });
    }
}
