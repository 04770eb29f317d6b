/*
 * Phone-code login request: mobile and verifyCode nested under mobileAccountParams and fixed at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 手机号验证码登录请求
 */
public class PhoneCodeLogin {
    private MobileAccountParamsBean mobileAccountParams;

    public PhoneCodeLogin(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    /**
     * A separate type from BindPhoneCodeBean's same-named nested class, so an object of one cannot
     * be passed as the other.
     */
    public static class MobileAccountParamsBean {
        private String mobile;
        private String verifyCode;

        public MobileAccountParamsBean(String mobile, String verifyCode) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
        }
    }
}
