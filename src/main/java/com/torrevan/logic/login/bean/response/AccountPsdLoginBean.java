/*
 * Read-only account data shared by the login responses: token, ids, sign, contact numbers, and
 * nested real-name and float-view config. There are no setters, so absent fields keep Java
 * defaults.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.logic.login.bean.RealNameInfo;

/**
 * 各登录接口返回的账号信息
 */
public class AccountPsdLoginBean {
    private String userToken;
    /**
     * Primitive long, so a missing id or loginTime reads as 0 rather than null.
     */
    private long userId;
    private long loginTime;
    private String sign;
    private String mobile;
    private String contactBindMobile;
    private boolean newProductUser;
    /**
     * Both nested objects, realNameInfo and buoy, may be null, so check them before calling their
     * getters.
     */
    private RealNameInfo realNameInfo;
    private boolean agreeAgreement;
    /**
     * Primitive int, 0 when absent.
     */
    private int activeStatus;
    private FloatViewConfig buoy;

    public String getUserToken() {
        return userToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContactBindMobile() {
        return contactBindMobile;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public FloatViewConfig getBuoy() {
        return buoy;
    }
}
