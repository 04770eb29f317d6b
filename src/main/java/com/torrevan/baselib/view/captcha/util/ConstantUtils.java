/*
 * Holds SDK-wide mutable flags and the current order in public static fields. Other classes, such
 * as CaptchaLimitingManager, write them and code anywhere reads them, with no synchronization.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;

import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

import java.util.Map;

/**
 * SDK运行时的全局状态
 */
public class ConstantUtils {
    public static boolean IS_DEBUG;
    public static boolean isGrayVersion;
    public static boolean isDebugPanel;
    public static boolean isLogin;
    public static ParamOrderBean payParams;

    /**
     * ly_developer_config.properties 的 validateBackupDomain 为 true 时使用备用域名
     */
    public static boolean isValidateBackupDomain(Context context) {
        Map<String, String> params = AssetsUtils.getAssetPropConfig(context, "ly_developer_config.properties");
        // A null map or an absent key gives false; only the exact lowercase "true" enables it.
        return params != null && "true".equals(params.get("validateBackupDomain"));
    }
}
