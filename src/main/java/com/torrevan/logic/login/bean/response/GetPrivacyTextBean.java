/*
 * Read-only privacy text result: three agreement URLs, the agreement text and two display flags.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 隐私协议文本
 */
public class GetPrivacyTextBean {
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String childRuleUrl;
    /**
     * Both flags default to false when absent.
     */
    private boolean showLogo;
    private String agreement;
    private boolean forceAgreementAlert;

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public String getAgreement() {
        return agreement;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }
}
