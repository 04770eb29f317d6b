/*
 * Request with a mobile and a type string, both fixed at construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 发送验证码请求
 */
public class SendVerifyCode {
    private String mobile;
    private String type;

    public SendVerifyCode(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }
}
