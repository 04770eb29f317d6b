/*
 * Web page opened from the floating button: it loads the URL passed in the "loadUrl" extra into a
 * DWebView and registers a FloatJsBridge on it. The activity is given to the bridge as its
 * JSInterface, whose updateNoticeView toggles the expired panel. The main-thread handler is given
 * to the bridge so it can post MSG_CLOSE_WEB. The expired panel's button switches account and
 * closes the page.
 */
package com.torrevan.logic.floatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;

import wendu.dsbridge.DWebView;

/**
 * 悬浮球网页：加载悬浮球主页，页面经FloatJsBridge调用SDK；页面关闭后重新显示悬浮球
 */
public class BuoyWebActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {
    /**
     * FloatJsBridge关闭页面时发送的消息
     */
    private static final int MSG_CLOSE_WEB = 100;
    private DWebView mWebView;
    private View mExpiredView;
    private View mReLoginBtn;
    /**
     * Bound to the main looper, so messages posted from any thread are handled on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_CLOSE_WEB == msg.what) {
                // Calls showDragonOnResume for the main activity; any other message code is
                // ignored.
                DragonControllerView.getInstance(SDKInitManager.getMainActivity()).showDragonOnResume(0, 100);
            }
        }
    };

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, BuoyWebActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before initView, which looks up views by name.
        setContentView(findLayoutId("edf_ui_common_webview"));
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewId("login_user_web_ll").setVisibility(View.GONE);
        mWebView = (DWebView) findViewId("login_user_web_webview");
        mExpiredView = findViewId("addiction_tokenExpired");
        mReLoginBtn = findViewId("addiction_reLogin");
        mReLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The user id is passed as a decimal string read from Global at this moment, so a later
        // login is not reflected on this page.
        mWebView.addJavascriptObject(new FloatJsBridge(this, mWebView, this, String.valueOf(Global.USER_ID), mHandler), null);
        // Null if the activity was started without the extra, that is, not through startActivity
        // above.
        mWebView.loadUrl(getIntent().getStringExtra("loadUrl"));
    }

    @Override
    public void onClick(View view) {
        // 登录已失效：退出登录，由游戏重新登录
        if (view == mReLoginBtn) {
            LoginManager.getInstance().switchAccount(this);
            finish();
        }
    }

    @Override
    public void updateNoticeView(int noticeType) {
        // Any other notice type hides the panel again.
        mExpiredView.setVisibility(ErrorCode.TOKEN_INVALID_CODE == noticeType ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView and its bridge are released together
        // with the page.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void cancelLoading() {
    }
}
