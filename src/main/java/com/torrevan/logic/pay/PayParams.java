/*
 * Plain data holder for a payment pre-order request: PayParams wraps exactly one
 * PreOrderParamBean, which carries the order, goods, role, server, device and user fields the game
 * supplies. There is no logic or validation, and every setter stores its argument as given. Null
 * strings, zero amounts and empty ids therefore reach whatever serializes the object unchanged.
 * Numeric and boolean fields default to 0 and false when their setter is never called, which
 * cannot be told apart from an explicit 0 or false.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.https.bean.CommonBean;

/**
 * 支付初始化请求：{"preOrderParam":{...}}
 */
public class PayParams {
    /**
     * Stays null until setPreOrderParam is called; there is no getter, so nothing in this class
     * reads it back.
     */
    private PreOrderParamBean preOrderParam;

    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    /**
     * 游戏传入的下单参数
     */
    public static class PreOrderParamBean {
        private String amountType;
        /**
         * clientStatus and clientType are raw ints; this class gives them no meaning or range
         * check.
         */
        private int clientStatus;
        private int clientType;
        private String cpExtendParam;
        private String cpOrderId;
        /**
         * Defaults to false when unset; isCurrencyLimit is the only boolean accessor.
         */
        private boolean currencyLimit;
        private String goodDesc;
        private String goodId;
        private String goodName;
        /**
         * Int amount with no unit, sign or range check; zero or negative values are stored as
         * given.
         */
        private int money;
        private String network;
        private String phoneModel;
        private String roleId;
        private String roleLevel;
        private String roleName;
        private String rolePower;
        private String roleVip;
        private String serverId;
        private String serverName;
        /**
         * Held as a long, unlike roleId and serverId, which are strings; it is 0 when never set.
         */
        private long userId;
        private String feepointId;
        /**
         * This field and the four after it are write-only: they have setters but no getters, so
         * code holding the bean cannot read them back through accessors.
         */
        private String byteDanceOpenId;
        private String riskControlInfo;
        private String osdkPkgType;
        private String oppoSsoId;
        /**
         * The setter stores the given CommonBean reference, so later changes to that object are
         * seen through this field.
         */
        private CommonBean common;

        public String getAmountType() {
            return amountType;
        }

        public void setAmountType(String amountType) {
            this.amountType = amountType;
        }

        public int getClientStatus() {
            return clientStatus;
        }

        public void setClientStatus(int clientStatus) {
            this.clientStatus = clientStatus;
        }

        public int getClientType() {
            return clientType;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public String getCpExtendParam() {
            return cpExtendParam;
        }

        public void setCpExtendParam(String cpExtendParam) {
            this.cpExtendParam = cpExtendParam;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public boolean isCurrencyLimit() {
            return currencyLimit;
        }

        public void setCurrencyLimit(boolean currencyLimit) {
            this.currencyLimit = currencyLimit;
        }

        public String getGoodDesc() {
            return goodDesc;
        }

        public void setGoodDesc(String goodDesc) {
            this.goodDesc = goodDesc;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getNetwork() {
            return network;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public void setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRolePower() {
            return rolePower;
        }

        public void setRolePower(String rolePower) {
            this.rolePower = rolePower;
        }

        public String getRoleVip() {
            return roleVip;
        }

        public void setRoleVip(String roleVip) {
            this.roleVip = roleVip;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getFeepointId() {
            return feepointId;
        }

        public void setFeepointId(String feepointId) {
            this.feepointId = feepointId;
        }

        public void setByteDanceOpenId(String byteDanceOpenId) {
            this.byteDanceOpenId = byteDanceOpenId;
        }

        public void setRiskControlInfo(String riskControlInfo) {
            this.riskControlInfo = riskControlInfo;
        }

        public void setOsdkPkgType(String osdkPkgType) {
            this.osdkPkgType = osdkPkgType;
        }

        public void setOppoSsoId(String oppoSsoId) {
            this.oppoSsoId = oppoSsoId;
        }

        public void setCommon(CommonBean common) {
            this.common = common;
        }
    }
}
