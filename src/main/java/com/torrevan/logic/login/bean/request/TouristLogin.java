/*
 * Guest login request: a single deviceId nested under visitorAccountParams and fixed at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 游客登录请求
 */
public class TouristLogin {
    private VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(VisitorAccountParamsBean visitorAccountParams) {
        this.visitorAccountParams = visitorAccountParams;
    }

    public static class VisitorAccountParamsBean {
        private String deviceId;

        public VisitorAccountParamsBean(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
