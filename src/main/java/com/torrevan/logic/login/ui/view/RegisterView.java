/*
 * Registration screen. It checks account, password and confirmation through the shared validator,
 * then sends the registration request once the privacy agreement is accepted.
 */
package com.torrevan.logic.login.ui.view;

import android.view.View;
import android.widget.EditText;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

/**
 * 账号密码注册
 */
public class RegisterView extends BaseLoginView implements View.OnClickListener {
    private final EditText mAccountEt;
    private final EditText mPasswordEt;
    private final EditText mConfirmEt;

    public RegisterView(LoginContainerActivity activity) {
        super(activity, "edf_login_register");
        mAccountEt = (EditText) findViewId("edf_register_account");
        mPasswordEt = (EditText) findViewId("edf_register_password");
        mConfirmEt = (EditText) findViewId("edf_register_confirm");
        findViewId("edf_register_btn").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String account = mAccountEt.getText().toString().trim();
        // Password and confirmation are passed as typed, without trim, unlike the account.
        final String password = mPasswordEt.getText().toString();
        // A failed check returns before the privacy prompt and before any request.
        if (!LoginUtils.accountPsdCheck(mActivity, account, password, true, mConfirmEt.getText().toString())) {
            return;
        }
        runWithPrivacy(mActivity, new Runnable() {
            @Override
            public void run() {
                LoginHelper.requestRegisterAccountPsd(mActivity, account, password);
            }
        });
    }
}
