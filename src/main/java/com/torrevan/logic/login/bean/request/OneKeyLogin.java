/*
 * One-key login request: a single loginToken nested under oneKeyAccountParams and fixed at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 一键登录请求
 */
public class OneKeyLogin {
    private OneKeyParamsBean oneKeyAccountParams;

    public OneKeyLogin(OneKeyParamsBean oneKeyAccountParams) {
        this.oneKeyAccountParams = oneKeyAccountParams;
    }

    public static class OneKeyParamsBean {
        private String loginToken;

        public OneKeyParamsBean(String loginToken) {
            this.loginToken = loginToken;
        }
    }
}
