/*
 * Read-only payment-initialisation data: a terms switch, two URLs and an optional anti-addiction
 * block.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 支付初始化返回
 */
public class PayInitBean {
    private boolean paymentTermsSwitch;
    private String domainUrl;
    private String h5Url;
    /**
     * May be null, so check it before reading monthMoney or antiAddictSource.
     */
    private AntiAddictInfoBean antiAddictInfo;

    public boolean isPaymentTermsSwitch() {
        return paymentTermsSwitch;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AntiAddictInfoBean getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public static class AntiAddictInfoBean {
        /**
         * Kept as a string, so any numeric comparison needs parsing first.
         */
        private String monthMoney;
        private String antiAddictSource;

        public String getMonthMoney() {
            return monthMoney;
        }

        public String getAntiAddictSource() {
            return antiAddictSource;
        }
    }
}
