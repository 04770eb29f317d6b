/*
 * Mutable holder for one purchase's data, filled through setters and read back through getters.
 * StatisticsTools.savePayParams keeps a reference to the instance rather than a copy, so later
 * changes to the object show through the cached one. The order, price and role fields line up with
 * what LYSDKEventV2.sdkInitiatedSuccess reports.
 */
package com.ly.sdk;

/**
 * 支付参数，价格单位为分
 */
public class PayParams
{
    /**
     * Kept apart from gameOrderId; sdkInitiatedSuccess reports the two under separate keys,
     * order_id and game_order_id.
     */
    private String orderID;
    private String gameOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * For example, a price of 6.00 is set as 600; it reaches sdkInitiatedSuccess unchanged as an
     * int.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String roleId;
    private String roleName;
    /**
     * Level and power are ints here, while UserExtraData keeps level as a String and
     * sdkInitiatedSuccess takes both as Strings, so callers convert when passing them on.
     */
    private int roleLevel;
    private int rolePower;
    private String serverId;
    private String serverName;
    /**
     * VIP travels as text, matching the vip parameter of sdkInitiatedSuccess.
     */
    private String vip;
    /**
     * Opaque text stored as given; sdkInitiatedSuccess has a matching extension parameter.
     */
    private String extension;
    private String appData;
    private String payNotifyUrl;
    private String payQrCode;

    public String getOrderID()
    {
        return orderID;
    }

    public void setOrderID(String orderID)
    {
        this.orderID = orderID;
    }

    public String getGameOrderId()
    {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId)
    {
        this.gameOrderId = gameOrderId;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getProductDesc()
    {
        return productDesc;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public void setBuyNum(int buyNum)
    {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum)
    {
        this.coinNum = coinNum;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public int getRoleLevel()
    {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public int getRolePower()
    {
        return rolePower;
    }

    public String getServerId()
    {
        return serverId;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getVip()
    {
        return vip;
    }

    public void setVip(String vip)
    {
        this.vip = vip;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public String getAppData()
    {
        return appData;
    }

    public void setPayNotifyUrl(String payNotifyUrl)
    {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayQrCode()
    {
        return payQrCode;
    }

    public void setPayQrCode(String payQrCode)
    {
        this.payQrCode = payQrCode;
    }
}
