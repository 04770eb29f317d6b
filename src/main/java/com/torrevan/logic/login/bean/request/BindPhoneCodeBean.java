/*
 * Phone-binding request: mobile and verifyCode nest under mobileAccountParams and are fixed at
 * construction.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 绑定手机号请求
 */
public class BindPhoneCodeBean {
    private MobileAccountParamsBean mobileAccountParams;

    public BindPhoneCodeBean(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    /**
     * Separate from the same-named class in PhoneCodeLogin; the two are not interchangeable.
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
