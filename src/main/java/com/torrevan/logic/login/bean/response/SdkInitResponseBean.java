/*
 * Read-only configuration returned by initialisation, grouped into nested beans for UI flags and
 * URLs, login methods, real-name settings, third-party ids and server environment. There are no
 * setters. Absent objects are null and absent booleans are false. Callers read through chains such
 * as getUiConfig().isBuoySwitch(), and each step needs a null check.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 初始化接口返回的配置
 */
public class SdkInitResponseBean {
    private String deviceId;
    private String uniqueAppId;
    private String ebuTokenSecretKey;
    /**
     * Each nested group below may be null independently of the others.
     */
    private UiConfigBean uiConfig;
    private LoginMethodConfigBean loginMethodConfig;
    /**
     * Unlike the other groups, this is an insertion-ordered map of arbitrary keys rather than
     * fixed fields.
     */
    private RealNameConfigBean realNameConfig;
    private ThirdPartySdkConfigBean thirdPartySdkConfig;
    private ServerEnvironmentConfigBean serverEnvironmentConfig;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public String getEbuTokenSecretKey() {
        return ebuTokenSecretKey;
    }

    public UiConfigBean getUiConfig() {
        return uiConfig;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return loginMethodConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return realNameConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return thirdPartySdkConfig;
    }

    /**
     * The getter name ends in Bean while the field name does not; both refer to
     * serverEnvironmentConfig.
     */
    public ServerEnvironmentConfigBean getServerEnvironmentConfigBean() {
        return serverEnvironmentConfig;
    }

    /**
     * UI switches and page URLs. Every boolean defaults to false and every URL to null when
     * absent.
     */
    public static class UiConfigBean {
        private boolean showLogo;
        private boolean showBindMobile;
        private boolean clickAgreement;
        private boolean forceAgreementAlert;
        private boolean showAgreement;
        /**
         * Buoy switch, false when absent.
         */
        private boolean buoySwitch;
        private boolean showContactBindMobile;
        private boolean canAuthorizationMobile;
        private String userAgreementUrl;
        private String privacyAgreementUrl;
        private String userCenterUrl;
        private String gameConventionUrl;
        private String childRuleUrl;
        private String serviceUrl;
        private String retrievePasswordUrl;
        private String secrecyUrl;
        private String authorizationAgreementUrl;
        /**
         * The version is kept as a String, so compare it as text unless you parse it.
         */
        private String tipsTextVersion;

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public boolean isBuoySwitch() {
            return buoySwitch;
        }

        public boolean isShowContactBindMobile() {
            return showContactBindMobile;
        }

        public boolean isCanAuthorizationMobile() {
            return canAuthorizationMobile;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        public String getGameConventionUrl() {
            return gameConventionUrl;
        }

        public String getChildRuleUrl() {
            return childRuleUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public String getSecrecyUrl() {
            return secrecyUrl;
        }

        public String getAuthorizationAgreementUrl() {
            return authorizationAgreementUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }
    }

    /**
     * Login-method settings. A switch and the method list are Strings rather than booleans or
     * lists.
     */
    public static class LoginMethodConfigBean {
        private boolean openRetrievePassword;
        /**
         * A String, not a boolean; its accepted values are not fixed here.
         */
        private String h5ScanCodeSwitch;
        private String mainLoginMethod;
        /**
         * A single String; this class does not split it into entries.
         */
        private String loginMethods;
        /**
         * Per-platform configs, each null when absent.
         */
        private WechatConfigBean wechatConfig;
        private QqConfigBean qqConfig;
        private OneKeyConfigBean oneKeyConfig;
        private OppoConfigBean oppoConfig;

        public boolean isOpenRetrievePassword() {
            return openRetrievePassword;
        }

        public String getH5ScanCodeSwitch() {
            return h5ScanCodeSwitch;
        }

        public String getMainLoginMethod() {
            return mainLoginMethod;
        }

        public String getLoginMethods() {
            return loginMethods;
        }

        public WechatConfigBean getWechatConfig() {
            return wechatConfig;
        }

        public QqConfigBean getQqConfig() {
            return qqConfig;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return oneKeyConfig;
        }

        public OppoConfigBean getOppoConfig() {
            return oppoConfig;
        }

        /**
         * The app id and its secret are held as plain strings.
         */
        public static class WechatConfigBean {
            private String appId;
            private String appSecret;

            public String getAppId() {
                return appId;
            }

            public String getAppSecret() {
                return appSecret;
            }
        }

        public static class QqConfigBean {
            private String appId;

            public String getAppId() {
                return appId;
            }
        }

        /**
         * Holds only a secret string, null when absent.
         */
        public static class OneKeyConfigBean {
            private String secret;

            public String getSecret() {
                return secret;
            }
        }

        /**
         * Holds only a secret, with no app id alongside it.
         */
        public static class OppoConfigBean {
            private String appSecret;

            public String getAppSecret() {
                return appSecret;
            }
        }
    }

    /**
     * 实名配置，原样序列化后交给防沉迷初始化
     */
    public static class RealNameConfigBean extends java.util.LinkedHashMap<String, Object> {
    }

    /**
     * Carries only a captcha app id.
     */
    public static class ThirdPartySdkConfigBean {
        private String captchaAppId;

        public String getCaptchaAppId() {
            return captchaAppId;
        }
    }

    public static class ServerEnvironmentConfigBean {
        /**
         * Reads false when absent.
         */
        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }
    }
}
