/*
 * Process-wide mutable settings for the anti-addiction plugin, held in public static fields with
 * no synchronization or reset, so each value is whatever was last written. HttpHelper reads USERID
 * and AUTHURL when it builds requests.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷插件的全局参数；实名配置在AntiAddictionManager.init时写入
 */
public class Constant {
    public static String APP_PACKAGE_NAME = "";
    /** 实名认证提交路径 */
    public static String AUTHURL = "";
    /** 保密协议页面地址 */
    public static String NDAUrl = "";
    public static String BASEPREFIX = "";
    /** 未成年人禁止游戏的时段，"开始时-结束时" */
    public static String NONAGEPROHIBITTIME = "";
    public static String USERID = "";
    public static String USER_TOKEN = "";
    /** 最近一次查询到的实名状态 */
    public static String REAL_NAME_STATE = "";
    public static String ANTIADDICT_SOURCE_Pay = "";
    public static boolean ISDEBUG;
    /** 是否开启实名与防沉迷 */
    public static boolean NEEDLOGINAUTH;
    /** 当前是否处于防沉迷限制中 */
    public static boolean GAMETIMELIMIT;
    /**
     * Set back to false by ChildLimit.onDismiss.
     */
    public static boolean isShowChildLimit;
    /**
     * Used by HttpHelper.getTimestamp, which reports failure while this is null.
     */
    public static Context CONTEXT;
    public static Map<String, String> payPointParams = new HashMap<>();
}
