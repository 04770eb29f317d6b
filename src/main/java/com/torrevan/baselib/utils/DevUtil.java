/*
 * Static device helpers: a permission check, two ways of testing whether one fixed package is
 * installed, and two ways of pinning the font scale at 1 so text size ignores the system setting.
 * getResources rewrites an existing Resources in place. attachBaseContext instead returns a new
 * context and leaves the given one untouched.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 权限、微信安装检测与字体缩放固定
 */
public class DevUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean checkPermission(Context context, String permission) {
        // Also passes when the calling process itself holds the permission, as
        // checkCallingOrSelfPermission defines.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 按包名查询微信
     */
    public static boolean isWechatInstall(Context context) {
        try {
            // Direct lookup by name; an absent package throws NameNotFoundException, which is
            // mapped to false below.
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在已安装应用列表中查找微信
     */
    public static boolean isWechatInstalled(Context context) {
        // Scans the whole installed list instead of asking for one package, so the cost grows with
        // the number of installed apps.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (WECHAT_PACKAGE.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 字体缩放固定为1，不跟随系统字体大小
     */
    @SuppressWarnings("deprecation")
    public static Resources getResources(Context context, Resources resources) {
        // Skips the update when the scale is already 1. Example: a system scale of 1.3 is reset to
        // 1, so 14sp text renders at 14sp rather than about 18.
        if (resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public static Context attachBaseContext(Context context) {
        // Copies the configuration so that the original context's configuration object is not
        // modified.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1f;
        return context.createConfigurationContext(configuration);
    }
}
