/*
 * Mini-game login request: one code string nested under byteDanceMiniGameAccountParams, set at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 抖音小游戏登录请求
 */
public class ByteDanceMiniGameAccountParamsBean {
    private ByteDanceMiniGameAccountParams byteDanceMiniGameAccountParams;

    public ByteDanceMiniGameAccountParamsBean(ByteDanceMiniGameAccountParams byteDanceMiniGameAccountParams) {
        this.byteDanceMiniGameAccountParams = byteDanceMiniGameAccountParams;
    }

    /**
     * Holds the code alone; no token or id travels with it.
     */
    public static class ByteDanceMiniGameAccountParams {
        private String code;

        public ByteDanceMiniGameAccountParams(String code) {
            this.code = code;
        }
    }
}
