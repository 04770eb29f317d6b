/*
 * Read-only holder for a WeChat user-info reply: the nickname plus a code and msg, exposed through
 * getters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 微信用户信息
 */
public class WeChatUserInfoBean {
    private String nickname;
    private int code;
    private String msg;

    public String getNickname() {
        return nickname;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
