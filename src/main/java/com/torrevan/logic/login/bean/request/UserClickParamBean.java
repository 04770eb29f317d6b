/*
 * Request holding one int click type, 0 until set.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 点击上报请求
 */
public class UserClickParamBean {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
