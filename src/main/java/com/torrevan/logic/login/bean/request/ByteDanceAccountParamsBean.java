/*
 * Channel login request that wraps a single token under byteDanceAccountParams. It is fixed at
 * construction and has no getters.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 抖音联运登录请求
 */
public class ByteDanceAccountParamsBean {
    private ByteDanceAccountParams byteDanceAccountParams;

    public ByteDanceAccountParamsBean(ByteDanceAccountParams byteDanceAccountParams) {
        this.byteDanceAccountParams = byteDanceAccountParams;
    }

    public static class ByteDanceAccountParams {
        private String token;

        public ByteDanceAccountParams(String token) {
            this.token = token;
        }
    }
}
