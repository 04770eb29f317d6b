/*
 * Shows a non-cancelable dialog with a title, a masked phone number and agreement text, asking the
 * user to authorise use of the number. Any click dismisses it first. Confirm then requests the
 * authorisation code through LoginHelper with the game's callback, and any other button fails that
 * callback with -3.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

/**
 * 授权手机号：同意后获取授权码回调给游戏
 */
public class AuthorizePhoneDialog extends BaseDialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String mMobile;
    private final String mTitle;
    private final String mAgreement;
    private final IGameCallBack<String> mCallBack;
    private View mAuthorizeBtn;

    public AuthorizePhoneDialog(Activity activity, String mobile, String title, String agreement, IGameCallBack<String> callBack) {
        super(activity, Global.AUTHORIZEPHONEDIALOG, GetResUtils.getStyleId(activity, "DialogStyle"));
        mActivity = activity;
        mMobile = mobile;
        mTitle = title;
        mAgreement = agreement;
        mCallBack = callBack;
        // Not cancelable, so back or an outside tap cannot close it without going through a
        // button.
        setCancelable(false);
        setLayoutByName("edf_authorize_phone_dialog", "edf_authorize_phone_dialog");
    }

    @Override
    public void initView() {
        ((TextView) findViewId("edf_authorize_title")).setText(mTitle);
        ((TextView) findViewId("edf_authorize_mobile")).setText(LoginUtils.replacePhoneNum(mMobile));
        ((TextView) findViewId("edf_authorize_agreement")).setText(mAgreement);
        mAuthorizeBtn = findViewId("edf_authorize_confirm");
        mAuthorizeBtn.setOnClickListener(this);
        findViewId("edf_authorize_cancel").setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the confirm button requests the code; any other view counts as cancel.
        if (v == mAuthorizeBtn) {
            LoginHelper.getAuthorizePhoneCode(mActivity, mCallBack);
        } else {
            mCallBack.onFailure(-3, "用户取消授权。");
        }
    }
}
