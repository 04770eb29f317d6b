/*
 * Singleton that shows an error-tips dialog with retry, close and customer-service buttons, and
 * routes each button to a callback or a page. Callers configure it first: setCallHttpRequest for
 * retry, setInitOrLoginCloseCallBack for the next close, setCommonParams for the service URL and
 * setTokenInvalidCallBack for token failures. showLimitingTipsView then builds a
 * LimitingTipsDialog, whose clicks dismiss it and then call onRetry, onClose or toWebServer.
 * Callbacks and the URL are plain fields on one shared instance, so a later setter replaces the
 * earlier value for every caller.
 */
package com.torrevan.baselib.view.captcha;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

/**
 * 限流/错误提示（重试、关闭、联系客服）、token失效回调与客服页面
 */
public class CaptchaLimitingManager {
    /**
     * 提示中点击重试时回调CallHttpRequest的状态
     */
    public static final int STATE_RETRY = 3;
    private static final CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();

    /**
     * Retry listener; it is kept after use, so every retry click reaches it.
     */
    private CallHttpRequest mCallHttpRequest;
    /**
     * One-shot close listener, cleared by onClose before it is invoked.
     */
    private CallHttpRequest mCloseCallBack;
    /**
     * Value handed to mCloseCallBack when it fires; it is set together with it.
     */
    private int mCloseType;
    private TokenInvalidCallBack mTokenInvalidCallBack;
    private String mCaptchaAppId;
    private String mServiceUrl;

    public interface CallHttpRequest {
        void result(int state);
    }

    public interface TokenInvalidCallBack {
        void result();
    }

    private CaptchaLimitingManager() {
    }

    public static CaptchaLimitingManager getInstance() {
        return INSTANCE;
    }

    /**
     * 登录成功后调用
     */
    public void initParams(String token, long userId) {
        ConstantUtils.isLogin = true;
    }

    /**
     * 下一次关闭提示时回调 callBack.result(type)
     */
    public void setInitOrLoginCloseCallBack(int type, CallHttpRequest callBack) {
        // Replaces any pending close callback; only the latest pair is kept.
        mCloseType = type;
        mCloseCallBack = callBack;
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        mCallHttpRequest = callHttpRequest;
    }

    public void setCaptchaAppId(String captchaAppId) {
        mCaptchaAppId = captchaAppId;
    }

    public void setCommonParams(boolean debug, String serviceUrl, String conventionUrl, String childRuleUrl,
                                String privacyUrl, String agreementUrl, boolean showLogo, boolean oppo) {
        // Writes the global debug flag and keeps the service URL used by toWebServer.
        ConstantUtils.IS_DEBUG = debug;
        mServiceUrl = serviceUrl;
    }

    public void setTokenInvalidCallBack(TokenInvalidCallBack tokenInvalidCallBack) {
        mTokenInvalidCallBack = tokenInvalidCallBack;
    }

    /**
     * 服务端返回token失效
     */
    public void tokenInvalid() {
        if (mTokenInvalidCallBack != null) {
            mTokenInvalidCallBack.result();
        }
    }

    /**
     * 打开客服页面
     */
    public void toWebServer(Activity activity) {
        // A null or empty URL shows a hint instead of opening a page.
        if (TextUtils.isEmpty(mServiceUrl)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "edf_service_url_empty"));
            return;
        }
        Intent intent = new Intent();
        // The target is named by a class string, so renaming that activity is not caught at
        // compile time.
        intent.setClassName(activity, "com.torrevan.logic.login.ui.activity.WebManagerCenterActivity");
        intent.putExtra("loadUrl", mServiceUrl);
        activity.startActivity(intent);
    }

    /**
     * 显示错误码与提示信息
     *
     * @param tipsType  提示类型
     * @param showRetry 是否显示重试按钮
     */
    public void showLimitingTipsView(Activity activity, String code, String msg, int tipsType, boolean showRetry) {
        // A finishing or missing activity cannot host a new dialog window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call builds a new dialog; because the name is shared, DialogManager tracks only the
        // latest one.
        new LimitingTipsDialog(activity, code, msg, showRetry).show();
    }

    private void onClose() {
        // Reading and clearing the field first means the callback fires at most once, and a new
        // one registered from inside it is not wiped.
        CallHttpRequest closeCallBack = mCloseCallBack;
        mCloseCallBack = null;
        if (closeCallBack != null) {
            closeCallBack.result(mCloseType);
        }
    }

    private void onRetry() {
        if (mCallHttpRequest != null) {
            // Reports STATE_RETRY; the listener decides what to send again.
            mCallHttpRequest.result(STATE_RETRY);
        }
    }

    private class LimitingTipsDialog extends BaseDialog implements View.OnClickListener {
        private final Activity mActivity;
        private final String mCode;
        private final String mMsg;
        private final boolean mShowRetry;

        LimitingTipsDialog(Activity activity, String code, String msg, boolean showRetry) {
            // Registered under a fixed name that every instance shares.
            super(activity, "ErrorExceptionTipsDialog", GetResUtils.getStyleId(activity, "DialogStyle"));
            mActivity = activity;
            mCode = code;
            mMsg = msg;
            mShowRetry = showRetry;
            // Not cancelable, so the back key or a touch outside cannot close it without one of
            // the buttons.
            setCancelable(false);
            // Called after the fields are set, because initData reads mMsg, mCode and mShowRetry
            // during construction.
            setLayoutByName("edf_limiting_tips_dialog", "edf_limiting_tips_dialog");
        }

        @Override
        public void initView() {
            findViewId("edf_limiting_tips_retry").setOnClickListener(this);
            findViewId("edf_limiting_tips_close").setOnClickListener(this);
            findViewId("edf_limiting_tips_service").setOnClickListener(this);
        }

        /**
         * The format string receives msg as its first argument and code as its second.
         */
        @Override
        public void initData() {
            ((TextView) findViewId("edf_limiting_tips_msg")).setText(mActivity.getString(
                    GetResUtils.getStringId(mActivity, "edf_limiting_tips_format"), mMsg, mCode));
            findViewId("edf_limiting_tips_retry").setVisibility(mShowRetry ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Dismissed before dispatch, so a callback can show a fresh dialog while this one is
            // no longer on screen or registered.
            dismiss();
            if (v.getId() == GetResUtils.getId(mActivity, "edf_limiting_tips_retry")) {
                onRetry();
            } else if (v.getId() == GetResUtils.getId(mActivity, "edf_limiting_tips_close")) {
                onClose();
            } else {
                // Any view other than retry or close, here the service button, opens the service
                // page.
                toWebServer(mActivity);
            }
        }
    }
}
