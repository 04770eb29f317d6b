/*
 * Result screen built from JSON parameters. It shows a message chosen by type followed by the
 * account. Its button logs in with the passed account and password when type is register, and
 * otherwise closes the login container.
 */
package com.torrevan.logic.login.ui.view;

import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONObject;

/**
 * 结果状态页：注册成功后显示账号，进入游戏时用该账号登录
 */
public class CommonStateView extends BaseLoginView implements View.OnClickListener {
    private final JSONObject mParams;

    public CommonStateView(LoginContainerActivity activity, String json) {
        super(activity, "edf_login_state");
        // parse yields an empty object for missing or bad JSON, so type and account default to
        // empty strings. The message resource name is edf_state_ plus type.
        mParams = PhoneLoginView.parse(json);
        ((TextView) findViewId("edf_state_text")).setText(
                GetResUtils.getString(activity, "edf_state_" + mParams.optString("type")) + " " + mParams.optString("account"));
        findViewId("edf_state_btn").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if ("register".equals(mParams.optString("type"))) {
            LoginHelper.requestLoginAccountPsd(mActivity, mParams.optString("account"), mParams.optString("psd"));
        } else {
            LoginViewManager.getInstance().clear();
        }
    }
}
