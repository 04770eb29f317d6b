/*
 * Reports app activation once a device OAID can be read, polling for it on a Handler the caller
 * supplies. The public createReportTask returns without scheduling anything when a stored
 * preference flag is true. Otherwise it posts a runnable that reads the OAID; if the OAID is
 * non-empty, it reports and clears isRunning, and if not, it reposts itself after 3 s. Once count
 * reaches 9, it tries an OAID stored in the "dudeviceid" preferences and reports whether or not
 * one was found. count, isRunning and oaid are public statics shared by every caller, and the
 * singleton keeps the Activity from the first getInstance call.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.thirdparty.MiittHelper;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

public class ActivationReportTool {

    private static volatile ActivationReportTool INSTANCE = null;

    private ActivationReportTool() {
    }
    private Activity activity;
    public static int count = 0;
    public static boolean isRunning = false;
    public static String oaid;

    /**
     * Overwrites the static oaid only when a device-id map comes back. A null map leaves the
     * previous value in place, and that value is returned.
     */
    private String checkOaid() {
        HashMap<String, String> msaDeviceId = MSADeviceIdUtil.getInstance().getMSADeviceId();
        if (msaDeviceId != null) {
            oaid = msaDeviceId.get("MSA_OAID");
        }
        LogUtils.i(count+" oaid = "+oaid);

        return oaid;
    }

    public static ActivationReportTool getInstance(Activity activity) {
        if (INSTANCE == null) {
            synchronized (ActivationReportTool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivationReportTool();
                    // Only the first caller's activity is stored; later calls with another
                    // Activity get the same instance still holding the first one.
                    INSTANCE.activity = activity;
                }
            }
        }
        return INSTANCE;
    }

    private void postActivationReport(){
        LoginHelper.activationReport(activity);

        LogUtils.i("EDF", "postActivationReport oaidSorce: " + MiittHelper.oaidSource + ",oaid: " + oaid);
        EdfSLSUtils.report_oaid(activity, oaid, MiittHelper.oaidSource);
    }

    public void createReportTask(Handler handler) {
        // When the stored flag reads true, the method logs and returns, so no report is scheduled
        // on this call.
        boolean isFirstStart = SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE","EDF_FIRST_START_APP");
        if (isFirstStart){
            LogUtils.d("ActivationReportTool 不是首次启动，无需上报激活");
            return;
        }
        createReportTask(handler, false);
    }

    /**
     * Retries pass delay=true so they get past the isRunning guard that blocks a second outside
     * start. The first attempt runs at once. Each retry waits 3 s, so the ninth attempt comes
     * about 24 s after the first.
     */
    private void createReportTask(Handler handler, boolean delay) {
        if (isRunning && !delay) {
            LogUtils.i("ReportTask isRunning");
            return;
        }
        isRunning = true;
        long duration = 0;
        if (delay) {
            duration = 3 * 1000;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // count is static and nothing here resets it. A task started after an earlier one
                // reached 9 attempts therefore goes straight to the fallback on its first run.
                count++;
                oaid = checkOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    postActivationReport();
                    isRunning = false;
                } else {
                    // After repeated retries, fall back to the OAID stored by the plugin
                    if (count >= 9) {
                        String fallbackOaid = getFallbackOaidFromPlugin();
                        if (!TextUtils.isEmpty(fallbackOaid)) {
                            LogUtils.i("EDF", "融合插件获取的数盟OAID： " + fallbackOaid + "，更新埋点库并保存。");
                            String userId = Global.userId;
                            Point.setUserData(userId, userId, Global.userName, Global.userMobile, fallbackOaid);
                            // Besides setting oaid, the fallback id is passed to saveMSADeviceId
                            // with two empty strings, and the oaid source is set to "DU" before
                            // reporting.
                            MSADeviceIdUtil.getInstance().saveMSADeviceId(fallbackOaid,"","");
                            oaid = fallbackOaid;
                            MiittHelper.oaidSource = "DU";
                        }
                        // This runs even when the fallback was empty, so the report goes out with
                        // whatever oaid holds, possibly empty. Clearing isRunning afterwards lets
                        // a new outside call start.
                        postActivationReport();
                        isRunning = false;
                    } else {
                        createReportTask(handler, true);
                    }
                }
            }

            private String getFallbackOaidFromPlugin() {
                try {
                    // Any exception while reading the preferences yields an empty string, which
                    // the caller treats the same as finding no fallback id.
                    SharedPreferences sp = activity.getSharedPreferences("dudeviceid", Context.MODE_PRIVATE);
                    return sp.getString("OAID", "");
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "获取备用OAID失败");
                    return "";
                }
            }
        };
        handler.postDelayed(runnable, duration);
    }

}
