/*
 * Request with one activation code, set once in the constructor.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 绑定激活码请求
 */
public class ActivationCodeBean {
    private String activeCode;

    public ActivationCodeBean(String activeCode) {
        this.activeCode = activeCode;
    }
}
