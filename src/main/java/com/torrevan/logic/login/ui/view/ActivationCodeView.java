/*
 * Activation-code screen. It rejects an empty code, sends the bind request, and reports the
 * outcome as a toast. On success it closes the login container and notifies the callback held by
 * LoginManager. bindActivationCodeCallBack carries the raw server result back to the click
 * handler.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginHelper;

/**
 * 绑定激活码
 */
public class ActivationCodeView extends BaseLoginView implements View.OnClickListener {
    private final EditText mCodeEt;

    /**
     * 绑定结果，请求无结果时为null
     */
    public interface bindActivationCodeCallBack {
        void result(ResultBean resultBean);
    }

    public ActivationCodeView(LoginContainerActivity activity) {
        super(activity, "edf_login_activation");
        mCodeEt = (EditText) findViewId("edf_activation_input");
        findViewId("edf_activation_submit").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = mCodeEt.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before any request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "login_code_empty_tips"));
            return;
        }
        LoginHelper.bindActivationCode(mActivity, code, new bindActivationCodeCallBack() {
            @Override
            public void result(ResultBean resultBean) {
                if (resultBean == null) {
                    ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "network_check_retry"));
                } else if (resultBean.getCode() != 200) {
                    // Any code other than 200 shows the server's own message as is, and the screen
                    // stays open for another try.
                    ToastUtils.show(mActivity, resultBean.getMsg());
                } else {
                    // clear empties the view stack and finishes the container before success is
                    // passed on with result 1. With no callback registered, the screen still
                    // closes.
                    LoginViewManager.getInstance().clear();
                    if (LoginManager.getInstance().getBindActivationCodeCallBack() != null) {
                        LoginManager.getInstance().getBindActivationCodeCallBack().result(1);
                    }
                }
            }
        });
    }
}
