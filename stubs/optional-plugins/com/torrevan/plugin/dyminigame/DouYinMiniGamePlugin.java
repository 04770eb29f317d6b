// Compile-time API of the optional DouYin mini-game plugin (not in this build; the code looks for it by class name).
package com.torrevan.plugin.dyminigame;

import android.app.Activity;

public class DouYinMiniGamePlugin {
    public static DouYinMiniGamePlugin getInstance() {
        throw new UnsupportedOperationException("DouYin mini-game plugin is not in this build");
    }

    public void miniGameSdkInit(Activity activity, IDouYinMiniGameCallBack<Boolean> callBack) {
    }

    public boolean isRunningCloud() {
        return false;
    }

    public String getOsPlatform() {
        return null;
    }

    public void getPhoneNumAuthState(IDouYinMiniGameCallBack<Boolean> callBack) {
    }

    public void grantDYPhoneNumber(IDouYinMiniGameCallBack<Boolean> callBack) {
    }

    public void miniGameLogin(IDouYinMiniGameCallBack<String> callBack) {
    }

    public void miniGamePayment(String mode, int env, String currencyType, String platform, String zoneId,
                                String customId, String extraInfo, int buyQuantity, int price, String goodName,
                                IDouYinMiniGameCallBack<String> callBack) {
    }

    public void addMiniShortcut(IDouYinMiniGameCallBack<String> callBack) {
    }

    public void checkMiniShortcut(IDouYinMiniGameCallBack<Boolean> callBack) {
    }

    public void checkScene(IDouYinMiniGameCallBack<Boolean> callBack) {
    }

    public void jumpNavigateToScene(IDouYinMiniGameCallBack<String> callBack) {
    }
}
