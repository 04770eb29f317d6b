/*
 * Account-and-password login screen. The login button validates the typed account and password
 * and, once the privacy agreement is accepted, sends the login request. Any other clicked view
 * opens the registration screen.
 */
package com.torrevan.logic.login.ui.view;

import android.view.View;
import android.widget.EditText;

import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

/**
 * 账号密码登录
 */
public class AccountLoginView extends BaseLoginView implements View.OnClickListener {
    private final EditText mAccountEt;
    private final EditText mPasswordEt;
    private final View mLoginBtn;

    public AccountLoginView(LoginContainerActivity activity) {
        super(activity, "edf_login_account");
        mAccountEt = (EditText) findViewId("edf_account_input");
        mPasswordEt = (EditText) findViewId("edf_password_input");
        mLoginBtn = findViewId("edf_account_login");
        mLoginBtn.setOnClickListener(this);
        findViewId("edf_account_register").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, so anything other than the login button is the
        // register link, which pushes the register screen onto the stack.
        if (v != mLoginBtn) {
            LoginViewManager.getInstance().addView(LoginType.REGISTER_TYPE, null);
            return;
        }
        final String account = mAccountEt.getText().toString().trim();
        // The password is read as typed, without trim, unlike the account, so leading or trailing
        // spaces stay part of it.
        final String password = mPasswordEt.getText().toString();
        // A failed check returns before the privacy prompt and before any request; this screen has
        // no confirm field, so false and null are passed.
        if (!LoginUtils.accountPsdCheck(mActivity, account, password, false, null)) {
            return;
        }
        runWithPrivacy(mActivity, new Runnable() {
            @Override
            public void run() {
                LoginHelper.requestLoginAccountPsd(mActivity, account, password);
            }
        });
    }
}
