/*
 * Channel login request nesting channelId, codeId and accessToken under xjLeagueAccountParams, set
 * once in the constructor.
 */
package com.torrevan.logic.login.bean.request;

/**
 * XJ联盟登录请求
 */
public class XjLeagueAccountParamsBean {
    private XjLeagueAccountParams xjLeagueAccountParams;

    public XjLeagueAccountParamsBean(XjLeagueAccountParams xjLeagueAccountParams) {
        this.xjLeagueAccountParams = xjLeagueAccountParams;
    }

    public static class XjLeagueAccountParams {
        private String channelId;
        private String codeId;
        private String accessToken;

        /**
         * Three positional strings in field order; nothing here checks them for null or empty.
         */
        public XjLeagueAccountParams(String channelId, String codeId, String accessToken) {
            this.channelId = channelId;
            this.codeId = codeId;
            this.accessToken = accessToken;
        }
    }
}
