/*
 * Reports device information once for the singleton after waiting for an OAID to become available.
 * createReportDeviceTool starts a polling loop on the given Handler. Each pass reads the OAID from
 * MSADeviceIdUtil, then either reports at once or reschedules itself, up to a fixed number of
 * passes. When the passes run out, it tries a fallback OAID from the "dudeviceid" preferences,
 * stores it and tags its source before reporting. A running flag stops a second outside start
 * while a loop is pending, and a reported flag makes postReportDevice act only once.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.thirdparty.MiittHelper;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;

public class ReportDeviceTool {
    // 单例模式
    private static volatile ReportDeviceTool INSTANCE = null;
    private Activity activity;

    /**
     * Blocks new outside starts while a loop is pending; it is cleared when the loop reports.
     */
    private volatile boolean isReportDeviceRunning = false;
    /**
     * Set after the first completed report, after which postReportDevice returns at once.
     */
    private volatile boolean reportDevice = false;
    /**
     * Overwritten by each checkOaid call that gets an MSA map and by the fallback path, then sent
     * in the report.
     */
    public static String oaid;
    private static final int INITIAL_DELAY  = 0; // 初始延迟为0
    private static final int DELAY_ON_RETRY = 6000; // 重试间隔
    private static final int MAX_RETRIES   = 9;  // 最大重试次数
    /**
     * Passes run so far; it is incremented at the start of each pass and is not reset by any code
     * here.
     */
    private int count = 0;          // 循环的次数

    /**
     * If the MSA map is null, the previous static oaid value is returned unchanged.
     */
    private String checkOaid(){
        HashMap<String, String> msaDeviceId = MSADeviceIdUtil.getInstance().getMSADeviceId();
        if (msaDeviceId != null) {
            oaid = msaDeviceId.get("MSA_OAID");
        }
        LogUtils.i(count + " oaid = " + oaid);
        return oaid;
    }

    /**
     * callInside is true only for the reschedule from inside the loop, which must bypass the
     * running check and use the retry delay. Timing: pass 1 runs at once with count 1, and each
     * empty result reposts after 6000 ms, so pass 9 runs about 48000 ms after the start and
     * reports with or without an OAID.
     */
    private synchronized void createReportDeviceTaskTool(final Handler handler, final boolean callInside) {
        LogUtils.i("EDF", "createReportDeviceTaskTool  callInside = " + callInside + " count = " + count);
        if (isReportDeviceRunning && !callInside) {
            LogUtils.d("EDF", "ReportTask isRunning");
            return;
        }
        isReportDeviceRunning = true; // 标记任务为正在运行
        // 第一次检测立即执行，以后每隔6秒检测一次，达到最大重试次数后直接上报
        handler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    count++;
                    if (!TextUtils.isEmpty(checkOaid())) {
                        postReportDevice();
                        isReportDeviceRunning = false;
                    } else {
                        // On the last pass the report goes out even when no OAID was found.
                        if (count >= MAX_RETRIES) {
                            // 尝试从双端插件获取备用OAID
                            String fallbackOaid = getFallbackOaidFromPlugin();
                            if (!TextUtils.isEmpty(fallbackOaid)) {
                                LogUtils.i("EDF", "融合插件获取的数盟OAID： " + fallbackOaid + "，更新埋点库并保存。");
                                String uid = Global.userId;
                                String userName = Global.userName;
                                String userMobile = Global.userMobile;

                                // The fallback is passed to Point with the current Global user
                                // fields, saved through MSADeviceIdUtil, and its source is set to
                                // "DU" for the report.
                                Point.setUserData(uid, uid, userName, userMobile, fallbackOaid);
                                MSADeviceIdUtil.getInstance().saveMSADeviceId(fallbackOaid, "", "");
                                oaid =fallbackOaid;
                                MiittHelper.oaidSource = "DU";
                            }
                            postReportDevice();
                            isReportDeviceRunning = false;
                        } else {
                            createReportDeviceTaskTool(handler, true);
                        }
                    }
                }
            },
            callInside ? DELAY_ON_RETRY : INITIAL_DELAY
        );
    }

    /**
     * Any exception, such as a null activity, is logged and becomes an empty string, which the
     * caller treats as no fallback.
     */
    private String getFallbackOaidFromPlugin() {
        try {
            // 获取SharedPreferences,检测双端
            SharedPreferences sp = activity.getSharedPreferences("dudeviceid", Context.MODE_PRIVATE);
            return sp.getString("OAID", "");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "获取备用OAID失败");
        }
        return "";
    }

    /**
     * Double-checked locking on the volatile INSTANCE; only the activity from the first call is
     * kept, and later arguments are ignored.
     */
    public static ReportDeviceTool getInstance(Activity mActivity) {
        if (INSTANCE == null) {
            synchronized (ReportDeviceTool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReportDeviceTool();
                    INSTANCE.activity = mActivity;
                }
            }
        }
        return INSTANCE;
    }

    public void createReportDeviceTool(Handler handler) {
        createReportDeviceTaskTool(handler,false);
    }

    public void postReportDevice() {
        LogUtils.i("EDF", "postReportDevice");
        if (reportDevice) {
            LogUtils.d("EDF", "postReportDevice 已经上报了设备信息，不再重复调用");
            return;
        }
        LoginHelper.deviceInfoReport(activity);
        LogUtils.i("EDF", "postReportDevice oaidSorce: " + MiittHelper.oaidSource + ",oaid: " + oaid);
        EdfSLSUtils.report_oaid(activity,oaid,MiittHelper.oaidSource);
        // The flag is set only after both reports, so an exception in either one leaves it false
        // and a later call tries again.
        reportDevice = true;
    }
}
