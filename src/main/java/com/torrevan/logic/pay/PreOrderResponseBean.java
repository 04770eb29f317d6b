/*
 * Holds the reply to a pre-order request as a plain data holder. It carries a currency, two order
 * identifiers, a currency limit, a domain URL and four nested beans, each with its own set of
 * fields. Nothing here checks or derives values: every getter returns what its setter last stored,
 * and every reference field stays null until it is set. The nested beans are static, so each can
 * be built and filled on its own and then attached through the matching setter on the outer bean.
 */
package com.torrevan.logic.pay;

public class PreOrderResponseBean {

    private String currency;
    private String outOrderId;
    /**
     * This is a boxed Long, so null means no id was set. That differs from the int fields in the
     * first two nested beans, which read 0 when unset.
     */
    private Long orderId;
    private String currencyLimit;
    /**
     * These four nested beans each stay null unless their setter is called, so a reader must
     * null-check whichever one it reads.
     */
    private ByteDancePayInfoBean byteDancePayInfo;
    private ByteDanceMiniGamePayInfoBean byteDanceMiniGamePayInfo;
    private OppoPayInfoBean oppoPayInfo;
    private TianQiongPayInfoBean tianQiongPayInfo;
    /**
     * This field is separate from the domainUrl inside the bean that holds the sandbox flag;
     * setting one leaves the other unchanged.
     */
    private String domainUrl;

    public ByteDanceMiniGamePayInfoBean getByteDanceMiniGamePayInfo() {
        return byteDanceMiniGamePayInfo;
    }

    public ByteDancePayInfoBean getByteDancePayInfo() {
        return byteDancePayInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyLimit() {
        return currencyLimit;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public OppoPayInfoBean getOppoPayInfo() {
        return oppoPayInfo;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setByteDanceMiniGamePayInfo(ByteDanceMiniGamePayInfoBean byteDanceMiniGamePayInfo) {
        this.byteDanceMiniGamePayInfo = byteDanceMiniGamePayInfo;
    }

    public void setByteDancePayInfo(ByteDancePayInfoBean byteDancePayInfo) {
        this.byteDancePayInfo = byteDancePayInfo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyLimit(String currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public void setOppoPayInfo(OppoPayInfoBean oppoPayInfo) {
        this.oppoPayInfo = oppoPayInfo;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public TianQiongPayInfoBean getTianQiongPayInfo() {
        return tianQiongPayInfo;
    }

    public void setTianQiongPayInfo(TianQiongPayInfoBean tianQiongPayInfo) {
        this.tianQiongPayInfo = tianQiongPayInfo;
    }

    /**
     * Has the six fields of the next bean plus sdkParam. The two classes share no supertype, so
     * moving data between them is done field by field, and a field added to one does not appear in
     * the other.
     */
    public static class ByteDancePayInfoBean {

        /**
         * This is a primitive int, so an unset amount reads 0, and a real 0 cannot be told apart
         * from a missing value. The same holds for productNumber.
         */
        private int amountInCent;
        private String cpOrderId;
        private String productId;
        private String productName;
        private int productNumber;
        private String productType;
        private String sdkParam;

        public int getAmountInCent() {
            return amountInCent;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductNumber() {
            return productNumber;
        }

        public String getProductType() {
            return productType;
        }

        public String getSdkParam() {
            return sdkParam;
        }

        public void setAmountInCent(int amountInCent) {
            this.amountInCent = amountInCent;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNumber(int productNumber) {
            this.productNumber = productNumber;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setSdkParam(String sdkParam) {
            this.sdkParam = sdkParam;
        }
    }

    /**
     * Has the same fields as the bean above except sdkParam, with identical getter and setter
     * names for the shared six.
     */
    public static class ByteDanceMiniGamePayInfoBean {
        private int amountInCent;
        private String cpOrderId;
        private String productId;
        private String productName;
        private int productNumber;
        private String productType;

        public int getAmountInCent() {
            return amountInCent;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductNumber() {
            return productNumber;
        }

        public String getProductType() {
            return productType;
        }

        public void setAmountInCent(int amountInCent) {
            this.amountInCent = amountInCent;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNumber(int productNumber) {
            this.productNumber = productNumber;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }

    /**
     * All nine fields are reference types (String or Integer), so each reads null until its setter
     * is called.
     */
    public static class OppoPayInfoBean {

        private String accountId;
        /**
         * Unlike the int amounts in the first two beans, this is a boxed Integer and can be null.
         * Unboxing it into an int while it is unset throws NullPointerException.
         */
        private Integer amount;
        private String attach;
        private String callbackUrl;
        private String order;
        private String payTicket;
        private String productDesc;
        private String productName;
        private String roleId;

        public String getAccountId() {
            return accountId;
        }

        public Integer getAmount() {
            return amount;
        }

        public String getAttach() {
            return attach;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public String getOrder() {
            return order;
        }

        public String getPayTicket() {
            return payTicket;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getProductName() {
            return productName;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setPayTicket(String payTicket) {
            this.payTicket = payTicket;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }
    }

    /**
     * Holds its own domainUrl, a notify URL and a boolean flag. It is the only nested bean with a
     * primitive boolean.
     */
    public static class TianQiongPayInfoBean {

        private String domainUrl;
        private String payNotifyUrl;
        /**
         * A primitive boolean, so it is false unless setSdkSandbox(true) is called. Its getter
         * uses the is prefix, which JavaBeans-style mappers read as the property sdkSandbox.
         */
        private boolean sdkSandbox;

        public String getDomainUrl() {
            return domainUrl;
        }

        public String getPayNotifyUrl() {
            return payNotifyUrl;
        }

        public boolean isSdkSandbox() {
            return sdkSandbox;
        }

        public void setDomainUrl(String domainUrl) {
            this.domainUrl = domainUrl;
        }

        public void setPayNotifyUrl(String payNotifyUrl) {
            this.payNotifyUrl = payNotifyUrl;
        }

        public void setSdkSandbox(boolean sdkSandbox) {
            this.sdkSandbox = sdkSandbox;
        }
    }

}
