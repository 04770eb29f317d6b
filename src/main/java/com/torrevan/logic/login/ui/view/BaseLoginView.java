/*
 * Base for every screen in the login container. It inflates a layout looked up by name into this
 * vertical LinearLayout and resolves child views by id name, so subclasses work without generated
 * ids. runWithPrivacy gates actions that need the privacy agreement and is shared by the login,
 * register and login-type screens.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.PrivacyCheckDialog;

/**
 * 登录容器中的一个界面，按名称加载布局
 */
public abstract class BaseLoginView extends LinearLayout {
    protected final LoginContainerActivity mActivity;

    public BaseLoginView(LoginContainerActivity activity, String layoutName) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewId can find them.
        LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, layoutName), this, true);
    }

    protected View findViewId(String name) {
        return findViewById(GetResUtils.getId(mActivity, name));
    }

    /**
     * 已勾选协议时直接执行，否则先弹窗请用户同意
     */
    static void runWithPrivacy(final LoginContainerActivity activity, final Runnable action) {
        // When already agreed, the action runs at once. Otherwise it runs only after the dialog's
        // confirm, which also records the agreement globally and refreshes the container's
        // checkbox. Cancel drops the action.
        if (activity.getPrivacyCheck()) {
            action.run();
            return;
        }
        new PrivacyCheckDialog(activity, new PrivacyCheckDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                Global.clickAgreement = true;
                activity.updatePrivacyCheck();
                action.run();
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }
}
