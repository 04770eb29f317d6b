// Stand-in for Aliyun number authentication (one-key login): the operator gateway reads the SIM's number, the authorization page asks the player, and the app gets a login token from the gateway stand-in (standin.ChannelEndpoints).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import standin.ChannelEndpoints;

public class PhoneNumberAuthHelper {
    public interface TokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String msg);
    }

    /** The helper whose authorization page is open. */
    static PhoneNumberAuthHelper sShowing;
    private final TokenResultListener mListener;
    private String mSecret;
    String mMobile;
    LoginAuthActivity mPage;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
        mSecret = secret;
    }

    /** Opens the authorization page for the SIM's number; the listener hears the token, or why there is none. */
    public void getLoginToken(Context context) {
        String mobile = null;
        try {
            mobile = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            // the gateway reads no number without the phone permission
        }
        if (!ChannelEndpoints.ONE_KEY_SECRET.equals(mSecret)) {
            answer(false, "号码认证密钥无效");
        } else if (TextUtils.isEmpty(mobile)) {
            answer(false, "无法取得本机号码");
        } else {
            mMobile = mobile;
            sShowing = this;
            context.startActivity(new Intent(context, LoginAuthActivity.class));
        }
    }

    /** The page's answer: the player confirmed (a token for the number) or left it. */
    void answer(final boolean confirmed, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (confirmed) {
                    mListener.onTokenSuccess(ChannelEndpoints.issue("onekey", mMobile));
                } else {
                    mListener.onTokenFailed(msg);
                }
            }
        });
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.finish();
        }
    }
}
