/*
 * Defines login-method identifiers in two vocabularies: string names agreed with the H5 pages, and
 * integer codes stored in account records, which FloatJsBridge compares against
 * SdkAccount.loginType. getLoginType turns an integer code into a third set of label strings.
 * Those labels are neither the H5 names nor the constant names, so the three sets must not be
 * mixed.
 */
package com.torrevan.logic.configs;

public class LoginType {

    /**
     * These strings name page actions and privacy steps rather than login methods.
     */
    public final static String BACK = "BACK";
    public final static String ONE_KEY = "ONE_KEY";
    public final static String CHECKBOXPRIVACY = "CHECKBOXPRIVACY";
    public final static String USERPRIVACY = "USERPRIVACY";
    public final static String PRIVACYPOLICY = "PRIVACYPOLICY";
    public final static String CLOSE = "CLOSE";


    //需要和h5约定好
    public final static String TOURIST ="VISITOR";//游客登录
    public final static String MOBILE ="MOBILE";//手机登录
    public final static String EMAIL ="EMAIL";//邮箱登录
    public final static String HISTORY ="HISTORY";//历史登录


    public final static String WEIBO ="WEIBO";//微博登录
    public final static String APPLE ="APPLE";//苹果登录
    public final static String TAPTAP ="TAP_TAP";//taptap登录
    public final static String QQ ="QQ";//qq登录
    public final static String WECHAT ="WECHAT";//微信登录
    public final static String ACCOUNT ="CUSTOMER";//账号登录
    public final static String XJ_LEAGUE ="XJ_LEAGUE";
    public final static String OPPO="OPPO";
    public final static String OTHER="OTHER";//其他方式登录


    /**
     * Codes run from 1 to 20 with no duplicates. Some of them name a view or step rather than a
     * login method, such as 13, 14 and 15.
     */
    public final static int MOBILE_CODE_LOGIN_TYPE = 1;
    public final static int ACCOUNT_PSD_LOGIN_TYPE = 2;
    public final static int EMAIL_PSD_LOGIN_TYPE = 3;
    public final static int HISTORY_ACCOUNT_LOGIN_TYPE = 4;
    public final static int AUTO_QUICK_LOGIN_TYPE = 5;
    public final static int WECHAT_LOGIN_TYPE = 6;
    public final static int QQ_LOGIN_TYPE = 7;
    public final static int TOURIST_LOGIN_TYPE = 8;
    public final static int ONE_KEY_MOBILE_LOGIN_TYPE = 9;
    public final static int SELECT_OTHER_LOGIN_TYPE = 10;
    public final static int MOBILE_CHECK_CODE_LOGIN_TYPE = 11;
    public final static int REGISTER_TYPE = 12;
    public final static int COMMONSTATEVIEW = 13;
    public final static int BINDPHONE = 14;
    public final static int BIND_ACTIVATION_CODE = 15;
    public final static int XJ_LEAGUE_LOGIN_TYPE = 16;


    public final static int TAP_TAP_LOGIN_TYPE = 17;

    public final static int OPPO_LOGIN_TYPE = 18;

    public final static int DOUYIN_CLOUD_LOGIN_TYPE = 19;

    //抖音小程序登录方式
    public final static int DOUYIN_MINI_GAME_LOGIN_TYPE = 20;


    /**
     * Maps a code to a label through an if-else chain. Codes with no branch return null: 10 to 15
     * and anything outside 1 to 20. Labels mix casing, with "EMAIL", "HISTORY", "QQ" and "OPPO" in
     * upper case and the rest in lower case, so callers must match them exactly. For example,
     * getLoginType(5) gives "token" and getLoginType(12) gives null.
     */
    public static String getLoginType(int type){
        String loginType = null;
        if(type == MOBILE_CODE_LOGIN_TYPE){
            loginType = "phone";
        }else if(type == ACCOUNT_PSD_LOGIN_TYPE){
            loginType = "account";
        }else if(type == AUTO_QUICK_LOGIN_TYPE){
           // The automatic quick login is labelled "token", not with a name derived from its
           // constant.
           loginType = "token";
        }else if(type == EMAIL_PSD_LOGIN_TYPE){
            loginType = "EMAIL";
        }else if(type == HISTORY_ACCOUNT_LOGIN_TYPE){
            loginType = "HISTORY";
        }else if(type == WECHAT_LOGIN_TYPE){
            loginType = "wechat";
        }else if(type == QQ_LOGIN_TYPE){
            loginType = "QQ";
        }else if(type == TOURIST_LOGIN_TYPE){
            loginType = "guest";
        }else if(type == ONE_KEY_MOBILE_LOGIN_TYPE){
            loginType = "onestep";
        }else if(type == XJ_LEAGUE_LOGIN_TYPE){
            loginType = "xjleague";
        }else if(type == TAP_TAP_LOGIN_TYPE){
            loginType = "taptap";
        }else if(type == OPPO_LOGIN_TYPE){
            loginType = "OPPO";
        }
        else if(type == DOUYIN_CLOUD_LOGIN_TYPE){
            loginType = "douyin";
        }
        else if (type == DOUYIN_MINI_GAME_LOGIN_TYPE) {
            loginType = "douyin_mini_game";
        }
        return loginType;
    }



}
