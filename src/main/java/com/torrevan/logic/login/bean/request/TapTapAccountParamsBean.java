/*
 * Channel login request with eight strings nested under tapTapAccountParams, set once in the
 * constructor.
 */
package com.torrevan.logic.login.bean.request;

/**
 * TapTap登录请求
 */
public class TapTapAccountParamsBean {
    private TapTapAccountParams tapTapAccountParams;

    public TapTapAccountParamsBean(TapTapAccountParams tapTapAccountParams) {
        this.tapTapAccountParams = tapTapAccountParams;
    }

    public static class TapTapAccountParams {
        private String channelId;
        private String code;
        private String token;
        private String nickName;
        private String nickName2;
        private String nickName3;
        private String avatar;
        private String nameSpace;

        /**
         * Eight positional Strings are assigned in declared order. The three nickName values are
         * stored separately, and passing them out of order compiles without error.
         */
        public TapTapAccountParams(String channelId, String code, String token, String nickName,
                                   String nickName2, String nickName3, String avatar, String nameSpace) {
            this.channelId = channelId;
            this.code = code;
            this.token = token;
            this.nickName = nickName;
            this.nickName2 = nickName2;
            this.nickName3 = nickName3;
            this.avatar = avatar;
            this.nameSpace = nameSpace;
        }
    }
}
