/*
 * Robolectric tests of the limiting-tips dialog, BaseDialog with DialogManager, and ErrorTipsUtils
 * toasts. The dialogs are driven by clicking views found through resource names. The manager is a
 * shared singleton, so its callbacks and common params are set before the dialogs that use them
 * are shown.
 */
package com.torrevan.baselib.view.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptchaLimitingManagerTest {

    private static void click(Dialog dialog, String idName) {
        // Views are looked up by resource name through GetResUtils rather than by generated ids.
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), idName)).performClick();
    }

    @Test
    public void tipsViewRetriesClosesOnceAndOpensCustomerService() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CaptchaLimitingManager manager = CaptchaLimitingManager.getInstance();
        List<String> calls = new ArrayList<>();
        // The retry and close callbacks log what they receive, so the order and number of calls
        // can be checked as one string.
        manager.setCallHttpRequest(state -> calls.add("retry " + state));
        manager.setInitOrLoginCloseCallBack(2, type -> calls.add("close " + type));

        manager.showLimitingTipsView(activity, "9006", "网络异常", 2, true);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        TextView msg = tips.findViewById(GetResUtils.getId(activity, "edf_limiting_tips_msg"));
        // The code is appended to the message in full-width parentheses after a label.
        assertEquals("网络异常（错误码：9006）", msg.getText().toString());
        click(tips, "edf_limiting_tips_retry");
        // Retry dismisses the tips dialog as well as calling back.
        assertFalse(tips.isShowing());

        for (int i = 0; i < 2; i++) {
            manager.showLimitingTipsView(activity, "429", "请求过于频繁", 2, true);
            click(ShadowDialog.getLatestDialog(), "edf_limiting_tips_close");
        }
        // The tips were shown with 2, yet the recorded retry state is 3. Closing two dialogs of
        // the same kind produced only one close call, with type 2.
        assertEquals("[retry 3, close 2]", calls.toString());

        manager.setCommonParams(false, "http://127.0.0.1:18666/service", "", "", "", "", false, false);
        // The service button opens the URL set through setCommonParams.
        manager.showLimitingTipsView(activity, "500", "服务器异常", 2, false);
        click(ShadowDialog.getLatestDialog(), "edf_limiting_tips_service");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The customer-service click starts WebManagerCenterActivity with that URL in the loadUrl
        // extra.
        assertEquals("com.torrevan.logic.login.ui.activity.WebManagerCenterActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18666/service", intent.getStringExtra("loadUrl"));
    }

    @Test
    public void baseDialogLoadsItsLayoutWithoutOnCreateAndDialogManagerClosesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView[] found = new TextView[1];
        BaseDialog dialog = new BaseDialog(activity, "ExitDialog") {
            {
                // The layout is chosen by name in an instance initializer, before show.
                setLayoutByName("edf_limiting_tips_dialog", "edf_limiting_tips_dialog");
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
            }

            @Override
            public void initView() {
                found[0] = (TextView) findViewId("edf_limiting_tips_msg");
            }

            @Override
            public void initData() {
                found[0].setText("ok");
            }
        };
        dialog.show();
        assertEquals("ok", found[0].getText().toString());
        // DialogManager keeps track of this dialog, so finishing all dialogs dismisses it.
        DialogManager.getInstance().finishAllDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorTipsShowTitleMessageAndCode() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ErrorTipsUtils.showErrorTips(activity, "服务异常", 3002, "订单不存在");
        // The toast is posted, so the main looper is idled before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务异常：订单不存在(3002)", ShadowToast.getTextOfLatestToast());
        ErrorTipsUtils.showErrorTips(activity.getApplicationContext(), "", 9005, "微信未安装");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty title drops the title and separator, leaving message(code). An application
        // context works as well as an activity.
        assertEquals("微信未安装(9005)", ShadowToast.getTextOfLatestToast());
    }
}
