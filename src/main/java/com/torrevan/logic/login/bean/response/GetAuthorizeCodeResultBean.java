/*
 * Read-only authorization code result, null when absent.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 手机号授权码
 */
public class GetAuthorizeCodeResultBean {
    private String code;

    public String getCode() {
        return code;
    }
}
