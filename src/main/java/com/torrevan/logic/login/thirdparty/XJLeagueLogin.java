/*
 * Opens the XJ league app for authorisation with a return link built from this app's package, and
 * sends the account that link brings back to the server login.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.xjleague.sdk.XJLeagueApp;

/**
 * XJ联盟登录：联盟App授权后经链接（?param=）回到登录界面，再用联盟账号登录服务端
 */
public class XJLeagueLogin {
    private static final XJLeagueLogin INSTANCE = new XJLeagueLogin();

    private XJLeagueLogin() {
    }

    public static XJLeagueLogin getInstance() {
        return INSTANCE;
    }

    /**
     * 打开联盟App授权，回到清单中登录界面的联盟链接
     */
    public void login(Activity activity) {
        if (LoginUtils.getClass("com.xjleague.sdk.XJLeagueApp") != null) {
            XJLeagueApp.authorize(activity, "xjleague://" + activity.getPackageName() + "/login");
        }
    }

    public void xjLeagueLoginServer(Activity activity, String nickName, String userId, String unionId, String token) {
        // Nickname, user id and token pass through, and the channel id is read from assets.
        LoginHelper.xjLeagueLogin(activity, nickName, AssetsUtils.getChannelId(activity), userId, token);
    }
}
