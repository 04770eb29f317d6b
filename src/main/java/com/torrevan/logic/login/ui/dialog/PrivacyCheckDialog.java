/*
 * Asks the user to accept the agreement when it was not ticked, and reports the choice through
 * ConfirmListener. Unlike the other login dialogs, it does not call setCancelable(false).
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;

/**
 * 未勾选协议时请用户同意
 */
public class PrivacyCheckDialog extends BaseDialog implements View.OnClickListener {
    private final ConfirmListener mListener;
    private View mConfirmBtn;

    /**
     * Each button click calls one of these two methods.
     */
    public interface ConfirmListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public PrivacyCheckDialog(Activity activity, ConfirmListener listener) {
        super(activity, Global.PRIVACYCHECKDIALOG, GetResUtils.getStyleId(activity, "DialogStyle"));
        mListener = listener;
        setLayoutByName("edf_privacy_check_dialog", "edf_privacy_check_dialog");
    }

    @Override
    public void initView() {
        mConfirmBtn = findViewId("edf_privacy_check_confirm");
        mConfirmBtn.setOnClickListener(this);
        findViewId("edf_privacy_check_cancel").setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying; any view other than the confirm button is treated as cancel.
        dismiss();
        if (v == mConfirmBtn) {
            mListener.onConfirmClick();
        } else {
            mListener.onCancelClick();
        }
    }
}
