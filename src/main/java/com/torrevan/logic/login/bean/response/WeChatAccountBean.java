/*
 * Read-only holder for a WeChat access_token reply: the access token, openid and unionid, plus a
 * code and msg, exposed through getters and with no setters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 微信access_token接口返回
 */
public class WeChatAccountBean {
    private String access_token;
    private String openid;
    private String unionid;
    private int code;
    private String msg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
