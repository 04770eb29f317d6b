/*
 * Phone number entry screen for three modes: login, phone binding and contact binding. On submit
 * it asks for a verification code and, when that request reports success, pushes CheckCodeView
 * with the mobile and mode. Contact binding may first try binding without a code when a number was
 * already saved. parse is shared with CheckCodeView and CommonStateView.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.request.SendContactBindCode;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号并获取验证码（1 手机号登录；json type 14 绑定手机号；type contact 绑定联系方式）
 */
public class PhoneLoginView extends BaseLoginView implements View.OnClickListener {
    private final String mMode;
    private final EditText mPhoneEt;

    public PhoneLoginView(LoginContainerActivity activity, String json) {
        super(activity, "edf_login_phone");
        JSONObject params = parse(json);
        String type = params.optString("type");
        // For example, type 14 gives bind, contact gives contact, and a missing type gives login.
        // The title resource is edf_phone_title_ plus the mode, so one must exist for each.
        mMode = "14".equals(type) ? "bind" : "contact".equals(type) ? "contact" : "login";
        ((TextView) findViewId("edf_phone_title")).setText(GetResUtils.getString(activity, "edf_phone_title_" + mMode));
        mPhoneEt = (EditText) findViewId("edf_phone_input");
        findViewId("edf_phone_get_code").setOnClickListener(this);
    }

    /**
     * Never returns null: null, empty and malformed JSON all yield an empty object, so callers can
     * use optString directly.
     */
    static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void onClick(View v) {
        final String mobile = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "login_phone_empty_tips"));
            return;
        }
        final CheckCodeView.CodeFinishCallBack toCheckCode = new CheckCodeView.CodeFinishCallBack() {
            @Override
            public void result(int code) {
                // Codes 1 and 5 both move on to code entry; any other result keeps this screen.
                if (1 == code || 5 == code) {
                    LoginViewManager.getInstance().addView(LoginType.MOBILE_CHECK_CODE_LOGIN_TYPE, CheckCodeView.params(mobile, mMode));
                }
            }
        };
        if ("contact".equals(mMode)) {
            // An empty saved value means no contact number was bound before, so a code is sent
            // straight away.
            String bound = SharedPreferencesUtils.getStringValueFormXML(mActivity, "edfdeviceids", "contactBindMobile");
            if (TextUtils.isEmpty(bound)) {
                LoginHelper.sendContactBindCode(mActivity, new SendContactBindCode(mobile), 1, toCheckCode);
                return;
            }
            // With a saved number, a codeless bind is tried first. Result 1 finishes the flow, 2
            // falls back to sending a code, and other results do nothing.
            LoginHelper.secondContactBindMobile(mActivity, mobile, new CheckCodeView.CodeFinishCallBack() {
                @Override
                public void result(int code) {
                    if (1 == code) {
                        CheckCodeView.contactBound();
                    } else if (2 == code) {
                        LoginHelper.sendContactBindCode(mActivity, new SendContactBindCode(mobile), 1, toCheckCode);
                    }
                }
            });
        } else if ("bind".equals(mMode)) {
            // Binding sends the code without the privacy check; only login mode waits for the
            // agreement.
            LoginHelper.sendCode(mActivity, new SendVerifyCode(mobile, "BIND"), 1, toCheckCode);
        } else {
            runWithPrivacy(mActivity, new Runnable() {
                @Override
                public void run() {
                    LoginHelper.sendCode(mActivity, new SendVerifyCode(mobile, "LOGIN"), 1, toCheckCode);
                }
            });
        }
    }
}
