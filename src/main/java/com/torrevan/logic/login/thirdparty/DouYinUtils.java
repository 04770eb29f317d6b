package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

import com.torrevan.logic.manager.IGameCallBack;

/**
 * 抖音云联运SDK封装；本包不含抖音云SDK，不在云端运行
 */
public class DouYinUtils {
    private static final DouYinUtils INSTANCE = new DouYinUtils();
    private Activity mGameMainActivity;

    private DouYinUtils() {
    }

    public static DouYinUtils getInstance() {
        return INSTANCE;
    }

    public boolean isRunningCloud() {
        return false;
    }

    public void setGameMainActivity(Activity activity) {
        mGameMainActivity = activity;
    }

    public void init(Activity activity) {
    }

    public void gbSdkLogin(Activity activity, IGameCallBack<String> callBack) {
        callBack.onFailure(-1, "not running in DouYin cloud");
    }

    public void gbSdkPay(Activity activity, String cpOrderId, int amountInCent, String productId, String productName,
                         String sdkParam, String orderId) {
    }

    public String getRiskControlInfo() {
        return "";
    }

    public String getOSDKPkgType(Activity activity) {
        return "";
    }

    public void onAccountRegister(String userId) {
    }

    public void onAccountLogin(String userId) {
    }

    public void onAccountPay(String userId, String payType, String orderId, int amount, String productId,
                             String productName, String currency) {
    }
}
