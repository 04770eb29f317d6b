package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.manager.IGameCallBack;

/**
 * OPPO联运登录与支付；本包不含OPPO游戏SDK
 */
public class OPPOLoginAndPay {
    private static final OPPOLoginAndPay INSTANCE = new OPPOLoginAndPay();

    private OPPOLoginAndPay() {
    }

    public static OPPOLoginAndPay getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    /**
     * OPPO插件存在且为OPPO系机型
     */
    public boolean isOppoOwnBrand(Context context) {
        return isSupportOppoPlugin() && ("OPPO".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND)
                || "OnePlus".equalsIgnoreCase(Build.BRAND));
    }

    public boolean isSupportOppoPlugin() {
        return LoginUtils.getClass("com.nearme.game.sdk.GameCenterSDK") != null;
    }

    public void oppoLogin(Activity activity, IGameCallBack<String> callBack) {
        callBack.onFailure(-1, "OPPO plugin is not in this build");
    }

    public void oppoExitGame(Activity activity, IGameCallBack<String> callBack) {
        callBack.onFailure(-1, "OPPO plugin is not in this build");
    }

    public void oppoSubmitExtraData(String roleId, String roleName, int roleLevel, String serverName, String serverId,
                                    String chapter, String power) {
    }

    public void oppoPay(Activity activity, String accountId, Integer amount, String order, String attach,
                        String productName, String productDesc, String callbackUrl, String roleId, String payTicket,
                        String cpOrderId, String feepointId, String orderId) {
    }
}
