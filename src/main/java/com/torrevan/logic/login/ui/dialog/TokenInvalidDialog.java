/*
 * Shows a non-cancelable notice that the login has expired, with one confirm button; tapping it
 * dismisses the dialog and then calls LoginManager.switchAccount with the stored activity.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.LoginManager;

/**
 * 登录已失效：确认后退出当前账号，游戏收到切换账号通知后重新登录
 */
public class TokenInvalidDialog extends BaseDialog {
    private final Activity mActivity;

    public TokenInvalidDialog(Activity activity) {
        super(activity, Global.TOKENINVALIDDIALOG, GetResUtils.getStyleId(activity, "DialogStyle"));
        mActivity = activity;
        // Back and outside taps cannot close it, so leaving it always goes through confirm and
        // switchAccount.
        setCancelable(false);
        setLayoutByName("edf_token_invalid_dialog", "edf_token_invalid_dialog");
    }

    @Override
    public void initView() {
        findViewId("edf_token_invalid_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissed before switching accounts, so the dialog is gone before the switch
                // runs.
                LoginManager.getInstance().switchAccount(mActivity);
            }
        });
    }

    @Override
    public void initData() {
    }
}
