/*
 * Opens the anti-addiction dialogs and the real-name screen. The dialog methods pass their
 * arguments in a Bundle and show a fragment on the activity's FragmentManager under a fixed tag.
 * The two start methods check the URLs held in Constant before launching RealNameActivity, and the
 * isSignNDA extra tells it which flow to run.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.plugin.antiaddiction.view.ChildLimit;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;
import com.torrevan.plugin.antiaddiction.view.TouristLimit;

import java.util.HashMap;

public class AntiAddictionDialogs {

    /**
     * 展示未成年人时长提示/限制弹窗
     * @param activity activity
     * @param tipsType 提示类型
     */
    public static void showChildLimit(Activity activity, int tipsType) {
        //增加标志位，避免重复展示
        if (Constant.isShowChildLimit) {
            LogUtils.e("EDF", "正在展示未成年人限制弹窗，无需再次展示。");
            return;
        }
        // Set before the dialog is shown; nothing in this class clears it, so later calls return
        // early until something resets it.
        Constant.isShowChildLimit = true;

        ChildLimit dialog = new ChildLimit();
        Bundle bundle = new Bundle();
        bundle.putInt("TipsType", tipsType);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "child");

        //埋点
        HashMap<String, Object> eventData = new HashMap<>();
        // Reports the view with an empty data map, using the shared Constant.CONTEXT rather than
        // the activity.
        EdfSLSUtils.minor_limit_time_view(Constant.CONTEXT,eventData);
    }

    /**
     * 展示防沉迷公告提示弹窗
     * @param activity activity
     * @param tipsType 提示类型
     */
    public static void showNotice(Activity activity, int tipsType) {

        // The tips type goes into the Bundle under the same TipsType key as in showChildLimit, but
        // there is no repeat guard here.
        NoticeView dialog = new NoticeView();
        Bundle bundle = new Bundle();
        bundle.putInt("TipsType", tipsType);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "notice");
    }

    /**
     * 启动实名认证
     * @param context 上下文
     */
    public static void startRealName(Context context) {
        // Without Constant.AUTHURL the screen is not opened, and a toast built from the
        // antiaddiction_url_is_null string resource is shown instead.
        if (TextUtils.isEmpty(Constant.AUTHURL)) {
            ToastUtils.show(context, GetResUtils.getString(context,"antiaddiction_url_is_null"));
            return;
        }

        Intent intent = new Intent(context,RealNameActivity.class);

        //添加埋点
        CommonUtils.sdkRealnameStartV2(context);

        // false selects the real-name flow; startNdaSign launches the same activity with true.
        intent.putExtra("isSignNDA", false);
        context.startActivity(intent);
    }

    /**
     * 展示游客限制弹窗
     * @param activity
     */
    public static void showTouristLimit(Activity activity) {

        if (activity == null) {
            return;
        }

        TouristLimit dialog = new TouristLimit();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        dialog.show(activity.getFragmentManager(), "tourist");
    }

    /**
     * 启动NDA确认
     * @param context 上下文
     */
    public static void startNdaSign(Context context) {
        // Needs both the auth URL and the NDA URL; if either is empty, the same toast as in
        // startRealName is shown. No analytics event is sent on this path.
        if (TextUtils.isEmpty(Constant.AUTHURL) || TextUtils.isEmpty(Constant.NDAUrl)) {
            ToastUtils.show(context,GetResUtils.getString(context,"antiaddiction_url_is_null"));
            return;
        }

        Intent intent = new Intent(context,RealNameActivity.class);
        intent.putExtra("isSignNDA", true);
        context.startActivity(intent);
    }
}
