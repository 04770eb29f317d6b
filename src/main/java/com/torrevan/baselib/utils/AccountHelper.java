/*
 * Static helpers that read and write the saved login history through the DBHelper database
 * instance for the given context. updateAccount builds one SdkAccount from its arguments and hands
 * it to the database. initAccount reduces the stored list to the token of its first entry, relying
 * on getAccounts returning the newest login first.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * 账号登录历史
 */
public class AccountHelper {

    /**
     * 按最近登录时间倒序
     */
    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAccounts();
    }

    public static void updateAccount(Context context, String userName, long userId, String token, int loginType,
                                     boolean agreedPrivacy, long lastLoginTime) {
        // The whole record is rebuilt from the arguments, and nothing is read back from the stored
        // row first.
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userName = userName;
        account.userId = userId;
        account.userToken = token;
        account.loginType = loginType;
        account.isAgreementPrivacy = agreedPrivacy;
        account.lastLoginTime = lastLoginTime;
        DBHelper.getDatabaseInstance(context).updateAccount(account);
    }

    /**
     * userId is a String here, while updateAccount takes a long.
     */
    public static void deleteAccountMsg(Context context, String userId) {
        DBHelper.getDatabaseInstance(context).deleteAccount(userId);
    }

    /**
     * 最近登录的账号，没有时返回null
     */
    public static AccountBean initAccount(Context context) {
        ArrayList<DBHelper.SdkAccount> accounts = getDbAccountsList(context);
        if (accounts.isEmpty()) {
            return null;
        }
        AccountBean accountBean = new AccountBean();
        // Only the first entry's token is kept; its user name, id and login type are dropped.
        accountBean.mUserToken = accounts.get(0).userToken;
        return accountBean;
    }
}
