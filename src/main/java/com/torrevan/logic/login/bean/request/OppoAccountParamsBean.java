/*
 * Channel login request whose four strings, ssoid, placeholder, userName and token, nest under
 * oppoAccountParams.
 */
package com.torrevan.logic.login.bean.request;

/**
 * OPPO联运登录请求
 */
public class OppoAccountParamsBean {
    private OppoAccountParams oppoAccountParams;

    public OppoAccountParamsBean(OppoAccountParams oppoAccountParams) {
        this.oppoAccountParams = oppoAccountParams;
    }

    public static class OppoAccountParams {
        private String ssoid;
        private String placeholder;
        private String userName;
        private String token;

        /**
         * Arguments are positional strings assigned in field order. Swapping two still compiles
         * and stores them in the wrong fields.
         */
        public OppoAccountParams(String ssoid, String placeholder, String userName, String token) {
            this.ssoid = ssoid;
            this.placeholder = placeholder;
            this.userName = userName;
            this.token = token;
        }
    }
}
