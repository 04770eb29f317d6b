// Stand-in for the optional DouYin mini-game plugin (channel builds only; not on the default class path, see README): DouYin's mini-game host with its player, phone grant, login codes, cashier and desktop shortcut (standin.ChannelEndpoints).
package com.torrevan.plugin.dyminigame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.ChannelEndpoints;

public class DouYinMiniGamePlugin {
    /** Whether the game runs as a DouYin cloud mini game: the host's setting (here a test's). */
    public static volatile boolean runningCloud;
    private static final DouYinMiniGamePlugin INSTANCE = new DouYinMiniGamePlugin();
    private boolean phoneGranted;
    private boolean shortcut;

    public static DouYinMiniGamePlugin getInstance() {
        return INSTANCE;
    }

    public void miniGameSdkInit(Activity activity, IDouYinMiniGameCallBack<Boolean> callBack) {
        answer(callBack, runningCloud ? Boolean.TRUE : null, "不在抖音小游戏环境");
    }

    public boolean isRunningCloud() {
        return runningCloud;
    }

    public String getOsPlatform() {
        return "android";
    }

    public void getPhoneNumAuthState(IDouYinMiniGameCallBack<Boolean> callBack) {
        answer(callBack, phoneGranted, null);
    }

    /** DouYin asks the player for the phone number; the player grants it. */
    public void grantDYPhoneNumber(IDouYinMiniGameCallBack<Boolean> callBack) {
        phoneGranted = true;
        answer(callBack, Boolean.TRUE, null);
    }

    /** A one-use login code for DouYin's player. */
    public void miniGameLogin(IDouYinMiniGameCallBack<String> callBack) {
        answer(callBack, phoneGranted ? ChannelEndpoints.code("douyinmini", ChannelEndpoints.PLAYER) : null, "未授权手机号");
    }

    /** DouYin's cashier for the order the pay server named (customId): paid only when the player pays. */
    public void miniGamePayment(String mode, int env, String currencyType, String platform, String zoneId,
                                String customId, String extraInfo, int buyQuantity, int price, String goodName,
                                IDouYinMiniGameCallBack<String> callBack) {
        answer(callBack, ChannelEndpoints.pay("douyinmini", customId, price) ? "paid" : null, "未支付");
    }

    public void addMiniShortcut(IDouYinMiniGameCallBack<String> callBack) {
        shortcut = true;
        answer(callBack, "added", null);
    }

    public void checkMiniShortcut(IDouYinMiniGameCallBack<Boolean> callBack) {
        answer(callBack, shortcut, null);
    }

    public void checkScene(IDouYinMiniGameCallBack<Boolean> callBack) {
        answer(callBack, runningCloud, null);
    }

    public void jumpNavigateToScene(IDouYinMiniGameCallBack<String> callBack) {
        answer(callBack, runningCloud ? "sidebar" : null, "侧边栏不可用");
    }

    private static <T> void answer(final IDouYinMiniGameCallBack<T> callBack, final T result, final String failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(-2, failure);
                }
            }
        });
    }
}
