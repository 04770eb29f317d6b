/*
 * Login request with one accessToken nested under qqAccountParams and fixed at construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * QQ登录请求
 */
public class QqLoginBean {
    private QqAccountParamsBean qqAccountParams;

    public QqLoginBean(QqAccountParamsBean qqAccountParams) {
        this.qqAccountParams = qqAccountParams;
    }

    public static class QqAccountParamsBean {
        private String accessToken;

        public QqAccountParamsBean(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
