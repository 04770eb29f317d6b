/*
 * Verification-code screen shared by three flows, chosen by the mode passed in JSON: phone login,
 * phone binding and contact binding. The constructor reads mobile and mode from JSON built by
 * params. The resend button requests a fresh code for the same flow, and submit sends the typed
 * code to the matching LoginHelper call. contactBound is the shared finishing step for contact
 * binding and is also called from PhoneLoginView.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.login.bean.request.SendContactBindCode;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码：登录、绑定手机号或绑定联系方式
 */
public class CheckCodeView extends BaseLoginView implements View.OnClickListener {
    /**
     * Both come from JSON; optString yields an empty string for a missing key, so an absent mode
     * falls through to login handling.
     */
    private final String mMobile;
    private final String mMode;
    private final EditText mCodeEt;
    private final View mSubmit;
    private final View mResend;

    /**
     * 请求完成的结果：1成功，0失败，其他为各请求自定义
     */
    public interface CodeFinishCallBack {
        void result(int code);
    }

    public CheckCodeView(LoginContainerActivity activity, String json) {
        super(activity, "edf_login_check_code");
        JSONObject params = PhoneLoginView.parse(json);
        mMobile = params.optString("mobile");
        mMode = params.optString("mode");
        ((TextView) findViewId("edf_code_tips")).setText(
                GetResUtils.getString(activity, "edf_code_sent_tips") + " " + mMobile);
        mCodeEt = (EditText) findViewId("edf_code_input");
        mSubmit = findViewId("edf_code_submit");
        mResend = findViewId("edf_code_resend");
        mSubmit.setOnClickListener(this);
        mResend.setOnClickListener(this);
    }

    /**
     * Builds the JSON this screen's constructor reads. It returns null if building fails, which
     * parse then treats as empty parameters.
     */
    static String params(String mobile, String mode) {
        try {
            return new JSONObject().put("mobile", mobile).put("mode", mode).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 联系方式绑定完成
     */
    static void contactBound() {
        // Notifies the registered listener, if any, before closing the whole login container.
        if (LoginManager.getInstance().getContactBindMobileCallBack() != null) {
            LoginManager.getInstance().getContactBindMobileCallBack().state();
        }
        LoginViewManager.getInstance().clear();
    }

    @Override
    public void onClick(View v) {
        if (v == mResend) {
            // Resend follows the same mode as submit: contact uses its own request, bind sends
            // BIND, and any other mode, including an empty one, sends LOGIN. The null callback
            // means no screen change follows a resend.
            if ("contact".equals(mMode)) {
                LoginHelper.sendContactBindCode(mActivity, new SendContactBindCode(mMobile), 1, null);
            } else {
                LoginHelper.sendCode(mActivity, new SendVerifyCode(mMobile, "bind".equals(mMode) ? "BIND" : "LOGIN"), 1, null);
            }
            return;
        }
        String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "login_code_empty_tips"));
            return;
        }
        // Only bind and contact are named; every other mode is handled as a phone-code login.
        if ("bind".equals(mMode)) {
            LoginHelper.bindPhoneNum(mActivity, mMobile, code, null);
        } else if ("contact".equals(mMode)) {
            LoginHelper.firstContactBindMobile(mActivity, mMobile, code, new CodeFinishCallBack() {
                @Override
                public void result(int result) {
                    // Only result 1 closes the flow; other results leave this screen open for
                    // another try.
                    if (1 == result) {
                        contactBound();
                    }
                }
            });
        } else {
            LoginHelper.phoneCodeLogin(mActivity, mMobile, code, null);
        }
    }
}
