/*
 * Tracks per-key failure counts in the "edf_gp_fail_cache" preferences file and shows a
 * non-cancelable dialog offering help. recordFail increments the count for a key and stores the
 * current time under the same key plus "FailTime". If that stored time falls on an earlier
 * calendar day, the count restarts from zero. isFailMore compares the count with the limit.
 * showLogFailHelpDialog adds the device UUID to the message and opens showLimitDialog, whose retry
 * button leads to customer service and clears the count.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.Calendar;

public class LimitDialogUtils {
    public static final String LOGIN_FAIL_COUNT = "loginFailCount";
    public static final String PAY_FAIL_COUNT = "payFailCount";
    /**
     * The limit is exceeded only by counts strictly greater than this, so a stored 10 gives false
     * and 11 gives true in isFailMore.
     */
    public static final int FAIL_COUNT_LIMIT = 10;

    public static boolean isFailMore(Activity context, String failCountKey) {
        int failCount = SharedPreferencesUtils.getIntValueFormXML(context, "edf_gp_fail_cache", failCountKey);
        LogUtils.d("EDF", "isFailMore failCount = " + failCount);
        return failCount > FAIL_COUNT_LIMIT;
    }

    /**
     * Compares year and day-of-year in the device's default time zone, so 23:59 and 00:01 of the
     * next day count as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) &&
                (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

    public static void recordFail(Activity activity, String failCountKey) {
        String failTime = SharedPreferencesUtils.getStringValueFormXML(activity, "edf_gp_fail_cache", failCountKey + "FailTime");
        if (!TextUtils.isEmpty(failTime)) {
            LogUtils.d("EDF", "recordFail isSameDay = " + !isSameDay(Long.parseLong(failTime), System.currentTimeMillis()));
        }
        int needReset = SharedPreferencesUtils.getIntValueFormXML(activity, "edf_gp_fail_cache", failCountKey);
        LogUtils.d("EDF", "recordFail failCount1 = " + needReset);
        // The stored count starts over once the last failure was on an earlier day
        int failCount = !TextUtils.isEmpty(failTime) && !isSameDay(Long.parseLong(failTime), System.currentTimeMillis()) ? 0 : needReset;
        LogUtils.d("recordFail failCount2 = " + failCount);
        // Clamps a negative stored value to zero before incrementing, so the saved count is at
        // least 1; a stored -3 becomes 0, then 1.
        failCount = failCount > 0 ? failCount : 0;
        failCount++;

        // The timestamp is saved as a decimal string, which the next call parses with
        // Long.parseLong before the same-day check.
        SharedPreferencesUtils.saveIntValueToXML(activity,
                "edf_gp_fail_cache", failCountKey, failCount);
        SharedPreferencesUtils.saveValueToXML(activity,
                "edf_gp_fail_cache", failCountKey + "FailTime", System.currentTimeMillis() + "");
        LogUtils.d("EDF", "recordFail FailCount3 = " + failCount);
    }

    /**
     * Only the count is zeroed; the FailTime stamp stays, so the next recordFail still runs the
     * same-day check against the old time.
     */
    public static void resetFailCount(Activity activity, String failCountKey) {
        SharedPreferencesUtils.saveIntValueToXML(activity, "edf_gp_fail_cache", failCountKey, 0);
    }

    /**
     * The dialog text becomes content, a colon and the UUID from Point; the dismiss listener
     * passed on does nothing.
     */
    public static void showLogFailHelpDialog(final Activity activity, final String failCountKey,  String content){
        content += ":" + Point.getLocalUUID(activity);
        showLimitDialog(activity, failCountKey,content,  new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * The listener runs on every dismissal, from the close icon or the retry button, since back
     * presses and outside taps cannot cancel the dialog.
     */
    public static void showLimitDialog(final Activity activity,
                                       final String failCountKey,
                                       String content,
                                       DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(activity);
        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.edf_limiting_dialog_layout, null);
        TextView tvContent = viewDialog.findViewById(R.id.limiting_dialog_content_tv);
        ImageView ivClose = viewDialog.findViewById(R.id.limiting_dialog_close_img);
        TextView tvReTry = viewDialog.findViewById(R.id.limiting_dialog_retry_tv);

        tvContent.setText(content);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With no service URL, the retry button is relabelled with the close string, and a tap
        // only dismisses and leaves the count untouched.
        if (TextUtils.isEmpty(Global.serviceUrl)){
            tvReTry.setText(R.string.limiting_dialog_tip_close);
        }
        tvReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Global.serviceUrl)){
                    dialog.dismiss();
                }else {
                    // An empty token opens the service URL in WebManagerCenterActivity; otherwise
                    // GameCenterManager shows its customer-service screen. In both cases the count
                    // for failCountKey is reset before the dialog closes.
                    if (TextUtils.isEmpty(Global.USER_TOKEN)) {
                        LogUtils.i("EDF", "Limit Dialog serviceUrl== " + Global.serviceUrl);
                        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
                        intent.putExtra("loadUrl", Global.serviceUrl);
                        activity.startActivity(intent);
                    } else {
                        GameCenterManager.getInstance().showCustomerService(activity);
                    }
                    resetFailCount(activity, failCountKey);
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(viewDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
