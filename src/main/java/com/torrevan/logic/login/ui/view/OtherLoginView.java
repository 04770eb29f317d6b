/*
 * Screen that shows one button per configured login type, taken from SDKInitManager.sLoginArrays,
 * in its edf_other_types layout.
 */
package com.torrevan.logic.login.ui.view;

import android.widget.LinearLayout;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.SDKInitManager;

/**
 * 其他登录方式
 */
public class OtherLoginView extends BaseLoginView {

    public OtherLoginView(LoginContainerActivity activity) {
        super(activity, "edf_login_other");
        LoginItemView.getInstance().setItemViews((LinearLayout) findViewId("edf_other_types"), SDKInitManager.sLoginArrays);
    }
}
