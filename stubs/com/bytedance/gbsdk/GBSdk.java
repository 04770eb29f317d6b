// Stand-in for DouYin's cloud-game SDK (sign-in, billing and event reports on DouYin cloud): whether the game runs on DouYin cloud is the host's setting; login and pay answer from the DouYin stand-ins (standin.ChannelEndpoints).
package com.bytedance.gbsdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import standin.ChannelEndpoints;

public class GBSdk {
    public interface Callback {
        void onSuccess(String result);

        void onFailure(int code, String msg);
    }

    /** Whether the game runs on DouYin cloud: the cloud host's setting (here a test's); off on this machine. */
    public static volatile boolean runningCloud;
    private static boolean sInit;

    public static boolean isRunningCloud() {
        return runningCloud;
    }

    public static void init(Activity activity, Callback callback) {
        sInit = runningCloud;
        answer(callback, sInit ? "init" : null, -1, "不在抖音云环境");
    }

    /** The player signs in with the DouYin account of the cloud session: a DouYin token. */
    public static void login(Activity activity, Callback callback) {
        answer(callback, sInit ? ChannelEndpoints.issue("douyin", ChannelEndpoints.PLAYER) : null, -1, "SDK未初始化");
    }

    /** DouYin's cashier for the platform's order: paid only when the player pays. */
    public static void pay(Activity activity, JSONObject order, Callback callback) {
        boolean paid = sInit && ChannelEndpoints.pay("douyin", order.optString("orderId"), order.optInt("amountInCent"));
        answer(callback, paid ? "paid" : null, -2, "未支付");
    }

    public static String getRiskControlInfo() {
        return "{\"model\":\"" + Build.MODEL + "\",\"cloud\":" + runningCloud + "}";
    }

    public static String getPkgType(Activity activity) {
        return runningCloud ? "cloud" : "local";
    }

    public static void report(String event, String detail) {
        ChannelEndpoints.RECORD.add("douyin " + event + " " + detail);
    }

    private static void answer(final Callback callback, final String result, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
