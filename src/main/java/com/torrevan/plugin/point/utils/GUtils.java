/*
 * Static helpers for the point plugin. They cache the system WebView user agent, read projectId
 * from an asset properties file, read the app's own version data, parse the outside query flag of
 * a URL and set view visibility on the UI thread. The user agent lives in one static field, so
 * setWebViewUA must run before getWebViewUA returns anything. The version and URL lookups turn
 * failures into an empty string instead of throwing.
 */
package com.torrevan.plugin.point.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;

import com.torrevan.baselib.utils.AssetsUtils;

import java.util.Map;

/**
 * WebView UA 与项目id
 */
public class GUtils {
    private static String sWebViewUA;

    /**
     * 保存系统WebView的UA
     */
    public static void setWebViewUA(Context context) {
        // Each call overwrites the cached value with the current default user agent.
        sWebViewUA = WebSettings.getDefaultUserAgent(context);
    }

    /**
     * setWebViewUA保存的UA，未保存时为null
     */
    public static String getWebViewUA(Context context) {
        // The context argument is not used; the value comes only from the last setWebViewUA call.
        return sWebViewUA;
    }

    /**
     * ly_developer_config.properties 的 projectId
     */
    public static String getProjectId(Context context) {
        Map<String, String> params = AssetsUtils.getAssetPropConfig(context, "ly_developer_config.properties");
        // A missing properties map gives null, and a map without a projectId entry also gives null
        // for standard maps.
        return params == null ? null : params.get("projectId");
    }

    /**
     * 应用的versionCode，取不到时为""
     */
    public static String getVersionCode(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        // versionCode is an int turned into text; for example, 42 becomes "42".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * 应用的versionName，取不到时为""
     */
    public static String getVersionName(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Any exception, including a package not being found, becomes null, so both version getters
     * fall back to "".
     */
    private static PackageInfo getPackageInfo(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 链接参数outside："1"外部浏览器打开，"2"外部浏览器打开并关闭当前页；没有时为""
     */
    public static String getOutsideState(String url) {
        try {
            // A URL without the parameter gives null, which is mapped to "". For example, a URL
            // ending in ?outside=2 gives "2".
            String state = Uri.parse(url).getQueryParameter("outside");
            return state == null ? "" : state;
        } catch (Exception e) {
            // Reached when parsing throws, for example on a null URL or on an opaque URI, whose
            // getQueryParameter throws.
            return "";
        }
    }

    /**
     * 在主线程设置View的可见性
     */
    public static void updateViewState(Activity activity, final View view, final int visibility) {
        if (activity == null || view == null) {
            return;
        }
        // The change is posted through runOnUiThread, so from a background thread it happens
        // later, while on the UI thread it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }
}
