/*
 * Invisible placeholder view whose constructor starts one-key login. It obtains the
 * PhoneNumberAuthHelper, configures it and requests a token at once. On success the token goes to
 * LoginHelper.oneKeyLogin. On failure the message is shown as a toast, the base container is made
 * visible, and the phone-code screen is pushed.
 */
package com.torrevan.logic.login.ui.view;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;

/**
 * 一键登录：拉起号码认证页，取得token后登录服务端；取号失败或取消时改用手机号登录
 */
public class OneKeyLoginView extends View {

    public OneKeyLoginView(final LoginContainerActivity activity) {
        super(activity);
        // A one-element array lets the listener reach the helper, which is assigned only after
        // getInstance returns.
        final PhoneNumberAuthHelper[] helper = new PhoneNumberAuthHelper[1];
        helper[0] = PhoneNumberAuthHelper.getInstance(activity, new PhoneNumberAuthHelper.TokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                LoginHelper.oneKeyLogin(activity, token, helper[0]);
            }

            @Override
            public void onTokenFailed(String msg) {
                ToastUtils.show(activity, msg);
                activity.goneBaseContainer(View.VISIBLE);
                LoginViewManager.getInstance().addView(LoginType.MOBILE_CODE_LOGIN_TYPE, null);
            }
        });
        helper[0].setAuthSDKInfo(Global.ONE_KEY_SECRET);
        helper[0].getLoginToken(activity);
    }
}
