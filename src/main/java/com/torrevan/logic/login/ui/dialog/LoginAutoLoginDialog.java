/*
 * Shows the saved account name and logs in with its token 1.5 seconds after show, unless the user
 * taps switch account first. The delay runs on a main-looper Handler. The switch button removes
 * the pending task, dismisses and reports -1 to AutoLoginCallback. The account is found in the
 * local DB by matching token, both when the view is built and when the task runs; a missing
 * account also reports -1. LoginHelper.tokenLogin gets a CallFinishDialog that dismisses this
 * dialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.util.LoginHelper;

/**
 * 自动登录：稍后用保存的token登录，期间可切换账号
 */
public class LoginAutoLoginDialog extends BaseDialog {
    /**
     * Milliseconds between show and the token login.
     */
    private static final long AUTO_LOGIN_DELAY = 1500;
    private final Activity mActivity;
    private final AccountBean mAccountBean;
    private final AutoLoginCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that the same instance can be removed from the handler on switch.
     */
    private final Runnable mLoginTask = new Runnable() {
        @Override
        public void run() {
            autoLogin();
        }
    };

    public interface AutoLoginCallback {
        /**
         * -1：玩家选择切换账号
         */
        void autoLoginFail(int type, String msg);
    }

    /**
     * token登录结束
     */
    public interface CallFinishDialog {
        void result();
    }

    public LoginAutoLoginDialog(Activity activity, AccountBean accountBean, AutoLoginCallback callback) {
        super(activity, Global.LOGINAUTOLOGINDIALOG, GetResUtils.getStyleId(activity, "DialogStyle"));
        mActivity = activity;
        mAccountBean = accountBean;
        mCallback = callback;
        setCancelable(false);
        setLayoutByName("edf_auto_login_dialog", "edf_auto_login_dialog");
    }

    private DBHelper.SdkAccount savedAccount() {
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(mActivity)) {
            // Scans the stored accounts linearly for the bean's token and returns null if none
            // matches; mUserToken must be non-null, since equals is called on it.
            if (mAccountBean.mUserToken.equals(account.userToken)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public void initView() {
        DBHelper.SdkAccount account = savedAccount();
        ((TextView) findViewId("edf_auto_login_account")).setText(account == null ? "" : account.userName);
        findViewId("edf_auto_login_switch").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before dismissing stops the delayed login from running after the user
                // chose to switch.
                mHandler.removeCallbacks(mLoginTask);
                dismiss();
                mCallback.autoLoginFail(-1, "switch account");
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void show() {
        super.show();
        // Each show posts a new delayed task.
        mHandler.postDelayed(mLoginTask, AUTO_LOGIN_DELAY);
    }

    private void autoLogin() {
        // The account is read again at run time rather than reusing the lookup from initView.
        DBHelper.SdkAccount account = savedAccount();
        if (account == null) {
            dismiss();
            mCallback.autoLoginFail(-1, "no account");
            return;
        }
        // The name and login type come from the DB record; the dialog stays up until tokenLogin
        // calls result.
        LoginHelper.tokenLogin(mActivity, account.userToken, account.userName, account.loginType, new CallFinishDialog() {
            @Override
            public void result() {
                dismiss();
            }
        });
    }
}
