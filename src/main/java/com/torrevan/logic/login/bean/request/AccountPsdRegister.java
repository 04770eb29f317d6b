/*
 * Account-and-password request. The pair is nested one level under customerAccountParams, fixed at
 * construction, and has no getters.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 账号密码登录、注册请求
 */
public class AccountPsdRegister {
    private AccountPsdRegisterBean customerAccountParams;

    public AccountPsdRegister(AccountPsdRegisterBean customerAccountParams) {
        this.customerAccountParams = customerAccountParams;
    }

    /**
     * Inner payload. Both strings are stored as given, including null.
     */
    public static class AccountPsdRegisterBean {
        private String account;
        private String password;

        public AccountPsdRegisterBean(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }
}
