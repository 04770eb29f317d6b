/*
 * Mutable holder for the parameters of the order being paid: product, amount, role, server, device
 * and user fields, each set through its own setter. Values are stored exactly as given, with no
 * checks. ConstantUtils.payParams is where an instance is kept globally.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * 当前订单参数（PayParams.PreOrderParamBean的副本）
 */
public class ParamOrderBean {
    /**
     * Fields left unset keep Java defaults: null strings, 0 for numbers and false for
     * currencyLimit.
     */
    private String amountType;
    private int clientStatus;
    private int clientType;
    private String cpExtendParam;
    private String cpOrderId;
    private boolean currencyLimit;
    private String goodDesc;
    private String goodId;
    private String goodName;
    /**
     * Held as an int, so amounts above 2147483647 in the caller's unit cannot be represented.
     */
    private int money;
    private String network;
    private String phoneModel;
    /**
     * Role and server fields, including level, power and VIP, are all strings, so no numeric
     * format is enforced.
     */
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String rolePower;
    private String roleVip;
    private String serverId;
    private String serverName;
    /**
     * A long, the same type as SdkAccount.userId.
     */
    private long userId;

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setClientStatus(int clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setCpExtendParam(String cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    /**
     * Overwrites with no range check; zero or negative values are accepted.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
