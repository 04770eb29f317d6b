/*
 * Request carrying only the mobile that receives a binding code.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 发送联系方式绑定验证码请求
 */
public class SendContactBindCode {
    private String mobile;

    public SendContactBindCode(String mobile) {
        this.mobile = mobile;
    }
}
