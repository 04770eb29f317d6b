/*
 * Shows a payment-retention prompt with cancel and continue buttons, reporting each choice to the
 * analytics tool and to the log. Only cancel reaches the listener passed in, and it does so after
 * the dialog is dismissed. Continue just closes the dialog. The listener type is the one declared
 * in PrivacyCheckDialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.util.AliyunSLSTools;

public class PaymentTipsDialog extends BaseDialog implements View.OnClickListener {

    private final Activity mActivity;
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button cancelBtn;
    private Button confirmBtn;
    private RelativeLayout insideLl;
    private RelativeLayout outsideLl;

    /**
     * Used only by the cancel branch, so it must be non-null before cancel is clicked.
     */
    private PrivacyCheckDialog.ConfirmListener mConfirmListener;

    public PaymentTipsDialog(Activity activity, PrivacyCheckDialog.ConfirmListener confirmListener) {
        super(activity, "PAYMENTTIPSDIALOG");
        mActivity = activity;
        setLayoutByName("edf_payment_tips_dialog", "edf_payment_tips_dialog");
        this.mConfirmListener = confirmListener;
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewId("edf_payment_tips_dialog_title");
        mContentTv = (TextView) findViewId("edf_payment_tips_dialog_textView");
        cancelBtn = (Button) findViewId("edf_payment_tips_dialog_cancel_btn");
        confirmBtn = (Button) findViewId("edf_payment_tips_dialog_confirm_btn");

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the fields set in initView, so clicks from any other
        // view fall through both branches and do nothing.
        if(v == cancelBtn) {
            AliyunSLSTools.aliYunSls_pay_retain_cancel(mActivity);
            LogUtils.d("EDF", "tips dialog cancel 确认取消");
            this.dismiss();
            // Despite its name, onConfirmClick signals the user's cancel choice. It runs after
            // dismiss, so the listener always sees the dialog already closed.
            mConfirmListener.onConfirmClick();


        } else if(v == confirmBtn) {
            AliyunSLSTools.aliYunSls_pay_retain_continue(mActivity);
            LogUtils.d("EDF", "tips dialog confirm 继续支付");
            // Continue dismisses without calling the listener, so the caller gets no notice of
            // this choice.
            this.dismiss();

        }
    }

}
