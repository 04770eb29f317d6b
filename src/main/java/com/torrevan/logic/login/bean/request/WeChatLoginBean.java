/*
 * Login request nesting openId and unionId under wechatAccountParams; both are fixed at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 微信登录请求
 */
public class WeChatLoginBean {
    private WechatAccountParamsBean wechatAccountParams;

    public WeChatLoginBean(WechatAccountParamsBean wechatAccountParams) {
        this.wechatAccountParams = wechatAccountParams;
    }

    public static class WechatAccountParamsBean {
        private String openId;
        private String unionId;

        public WechatAccountParamsBean(String openId, String unionId) {
            this.openId = openId;
            this.unionId = unionId;
        }
    }
}
