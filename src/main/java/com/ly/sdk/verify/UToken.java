/*
 * Value object for a login result. The no-argument constructor leaves suc false and every field at
 * its default, while the nine-argument one marks success and fills the core fields. The QR-login
 * extension, the account channel ids and the scan type are set afterwards through setters.
 * toString lists most fields.
 */
package com.ly.sdk.verify;

/**
 * 登录凭证；无参构造的为失败凭证
 */
public class UToken
{
    /**
     * True only when the full constructor was used; nothing else sets it.
     */
    private boolean suc;
    private long userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private int antiAddictType;
    private String antiAddictDesc;
    private LRealNameInfo realNameInfo;
    private String adId;
    private String qrcodeLoginExt;
    private String accountChannelID;
    private String accountChannelSortId;
    /**
     * Stays 0 until setScanCodeType is called.
     */
    private int scanCodeType;

    public UToken()
    {
    }

    /**
     * Parameter order matters: username and sdkUsername are both strings, so swapping them still
     * compiles.
     */
    public UToken(long userID, String sdkUserID, String username, String sdkUsername, String token, String extension, int antiAddictType, String antiAddictDesc, LRealNameInfo realNameInfo)
    {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.antiAddictType = antiAddictType;
        this.antiAddictDesc = antiAddictDesc;
        this.realNameInfo = realNameInfo;
    }

    public boolean isSuc()
    {
        return suc;
    }

    public long getUserID()
    {
        return userID;
    }

    /**
     * 平台账号名
     */
    public String getUUID()
    {
        // Returns the username field passed as the third constructor argument, not sdkUserID.
        return username;
    }

    public String getSdkUsername()
    {
        return sdkUsername;
    }

    public String getToken()
    {
        return token;
    }

    public LRealNameInfo getRealNameInfo()
    {
        return realNameInfo;
    }

    public String getAdId()
    {
        return adId;
    }

    public void setQrcodeLoginExt(String qrcodeLoginExt)
    {
        this.qrcodeLoginExt = qrcodeLoginExt;
    }

    public void setAccountChannelID(String accountChannelID)
    {
        this.accountChannelID = accountChannelID;
    }

    public String getAccountChannelSortId()
    {
        return accountChannelSortId;
    }

    public void setAccountChannelSortId(String accountChannelSortId)
    {
        this.accountChannelSortId = accountChannelSortId;
    }

    public void setScanCodeType(int scanCodeType)
    {
        this.scanCodeType = scanCodeType;
    }

    @Override
    public String toString()
    {
        // Leaves out token, realNameInfo and adId.
        return "UToken{suc=" + suc + ", userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username + ", sdkUsername=" + sdkUsername + ", extension=" + extension + ", antiAddictType=" + antiAddictType + ", antiAddictDesc=" + antiAddictDesc + ", qrcodeLoginExt=" + qrcodeLoginExt + ", accountChannelID=" + accountChannelID + ", accountChannelSortId=" + accountChannelSortId + ", scanCodeType=" + scanCodeType + "}";
    }
}
