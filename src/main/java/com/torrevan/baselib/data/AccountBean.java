/*
 * Holds the token of the most recently logged-in account; AccountHelper.initAccount fills it.
 */
package com.torrevan.baselib.data;

/**
 * 最近登录的账号
 */
public class AccountBean {
    public String mUserToken;
}
