package com.torrevan.logic.login.thirdparty;

import android.app.Activity;

import com.torrevan.logic.util.LoginHelper;

/**
 * XJ联盟登录：拿到联盟账号后向服务端登录
 */
public class XJLeagueLogin {
    private static final XJLeagueLogin INSTANCE = new XJLeagueLogin();

    private XJLeagueLogin() {
    }

    public static XJLeagueLogin getInstance() {
        return INSTANCE;
    }

    public void xjLeagueLoginServer(Activity activity, String nickName, String userId, String unionId, String token) {
        LoginHelper.xjLeagueLogin(activity, nickName, activity.getPackageName(), userId, token);
    }
}
