/*
 * Static helpers for device identity, connectivity, dp conversion and reading display options from
 * web page URLs. The telephony readers catch every exception and return an empty string, so
 * callers never get null from them. setDisplayModeValue builds on urlSplit to turn the
 * display_mode parameter into a WebViewPositionBean.
 */
package com.torrevan.baselib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.zenvorio.gamety.LRDevice;

/**
 * 系统与设备信息
 */
public class AndroidSystemUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 无权限或无法读取时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImsi(Context context) {
        try {
            // A missing phone-state permission raises SecurityException, which the catch turns
            // into an empty string; a missing telephony service fails the same way.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 无权限或无法读取时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return LRDevice.getAndroidId(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The manager can be null when the connectivity service is unavailable; either null gives
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so a locked or absent SIM gives false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * url参数display_mode的四位数字依次为：跟随游戏方向、屏幕方向、工具栏显示、工具栏位置；无此参数时返回null
     */
    public static WebViewPositionBean setDisplayModeValue(String url) {
        String mode = urlSplit(url, "display_mode");
        // Fewer than four characters returns null, and characters after the fourth are ignored.
        // For example, 1011 gives gameScreenOrientation 1, screenOrientation 0, webUtilsBarVisible
        // 1 and webUtilsBarPosition 1.
        if (TextUtils.isEmpty(mode) || mode.length() < 4) {
            return null;
        }
        return new WebViewPositionBean(Character.getNumericValue(mode.charAt(0)),
                Character.getNumericValue(mode.charAt(1)), Character.getNumericValue(mode.charAt(2)),
                Character.getNumericValue(mode.charAt(3)));
    }

    /**
     * 取url中参数key的值（不解码）；无此参数时返回null
     */
    public static String urlSplit(String url, String key) {
        if (url == null) {
            return null;
        }
        // With no '?', indexOf returns -1 and scanning starts at index 0, so a bare a=1&b=2 string
        // also works; a '#' fragment stays attached to the last value.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs with an empty name or no '='. With duplicate keys the first
            // match wins, and its value is returned without URL decoding.
            if (index > 0 && pair.substring(0, index).equals(key)) {
                return pair.substring(index + 1);
            }
        }
        return null;
    }
}
