/*
 * Reads plugin settings from the app's manifest meta-data and builds the fixed tables that
 * translate game event names for the AppLog plugin. getMetaData is the only place the Bundle is
 * loaded. getConfigParamsEnable and getParams both go through it, so they never see null: a
 * missing package or missing meta-data gives an empty Bundle. The event map and the key-event list
 * are built fresh on each call.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 头条（AppLog）插件的配置：AndroidManifest 的 meta-data、事件名映射与防沉迷关键事件
 */
public class TTConstants {

    /**
     * 类不存在时为null
     */
    public static Class<?> getClass(String className) {
        try {
            // Class.forName with one argument also initializes the class, so a class that is found
            // runs its static initializers here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // ApplicationInfo.metaData is null when the manifest declares no meta-data; returning
            // an empty Bundle keeps every lookup free of null checks.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean getConfigParamsEnable(Context context, String key) {
        // Bundle.getBoolean returns false for a missing key or a value that is not a boolean, so a
        // switch that is absent counts as disabled.
        return getMetaData(context).getBoolean(key);
    }

    /**
     * meta-data 的原值：数字为Integer，未配置为null
     */
    public static Object getParams(Context context, String key) {
        return getMetaData(context).get(key);
    }

    /**
     * 系统属性 log.tag.egmc 为 DEBUG 或更低时为调试
     */
    public static boolean isDebugByProp(Context context) {
        // The context argument is not used; the answer depends only on the log level set for the
        // tag.
        return Log.isLoggable("egmc", Log.DEBUG);
    }

    /**
     * 游戏事件名 -> 头条事件名
     */
    public static HashMap<String, String> initEventMap() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("tutorial_completion", "complete_tutorial");
        eventMap.put("create_new_role", "create_gamerole");
        eventMap.put("trigger_levelup", "update_level");
        // 按action_type改名为prop_use_1（获得）、prop_use_2（消耗）后映射，其他类型不上报
        eventMap.put("prop_use", null);
        eventMap.put("prop_use_1", "gain_resource");
        eventMap.put("prop_use_2", "consume_resource");
        // These names pass through unchanged, each mapped to itself.
        for (String same : new String[]{"complete_section", "quest", "open_shop", "gain_token", "consume_token", "compete",
                "achieve_success", "add_friend", "create_union", "join_union", "draw_lottery", "occupy_territory"}) {
            eventMap.put(same, same);
        }
        return eventMap;
    }

    /**
     * 防沉迷关键事件，以 game_addiction 上报
     */
    public static List<String> initKeyEvent() {
        // Arrays.asList returns a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList("sdk_realname_start", "sdk_realname", "sdk_realname_fail", "sdk_login_limit");
    }
}
