/*
 * Shows an in-app web page (pay center, agreement or service page) in a DWebView and links it to
 * the SDK through a JSbridge. onCreate reads the start URL, extra query params and flags from the
 * Intent, and parses a display-mode bean from the URL that sets orientation and toolbar placement.
 * It then inflates the layout and calls initView, which configures the WebView, registers the
 * bridge and loads the page. The WebViewClient handles every navigation itself: some schemes go to
 * external apps, some URLs go to the browser, and display_mode URLs re-apply the layout.
 * mLoadUrlStr tracks the current address so rotation and refresh can rebuild the view, and
 * Global.sWebManagerCenterActivity points at the live instance until onDestroy.
 */
package com.torrevan.logic.login.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.utils.WebviewTool;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.login.ui.dialog.PaymentTipsDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyCheckDialog;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSbridge;
import com.torrevan.logic.pay.WebManagerCenterHandler;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.point.utils.GUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Also serves as the JSInterface for the bridge: showLoading, cancelLoading and updateNoticeView
 * are invoked from that side as well as internally.
 */
public class WebManagerCenterActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {

    /**
     * Replaced by a freshly inflated view every time refreshView runs, and set to null in
     * onDestroy.
     */
    private DWebView mWebView;
    private LinearLayout mWebUtilsBarLl;
    private ImageView mWebBackIv, mWebForwardIv, mWebRefreshIv;
    private LinearLayout mWebBackGameLl;


    /**
     * Array callback from onShowFileChooser; each path answers it once and then nulls it, so a
     * later chooser request never finds a stale callback.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Kept so showFileChooser can build the chooser Intent later, after the storage permission
     * result arrives.
     */
    private WebChromeClient.FileChooserParams mFileChooserParams;
    /**
     * One request code shared by every chooser path, so onActivityResult can route all of their
     * results through one check.
     */
    private int FILE_CHOOSER_RESULT_CODE = 12;
    /**
     * Current page address: seeded from the Intent, then updated by link interception and
     * back/forward; refresh and rotation reload from it.
     */
    private String mLoadUrlStr;
    /**
     * Only assigned in onCreate, so it always holds the first address; point() and the
     * back-to-first-page case compare against it.
     */
    private String mStartLoadUrl;
    /**
     * Appended after a '?' to mLoadUrlStr on every load in setWebviewLoadUrl.
     */
    private String params;
    private JSbridge mJSbridge;
    private WeakReference<WebManagerCenterActivity> reference;
    private String eventName;
    private long startTime;
    /**
     * Prefix used as the Referer header for wx.tenpay.com loads and to decide when to hide the
     * progress bar; setRefererUrl can replace it.
     */
    public String referer = URLConstant.PAY_REFERER;
    /**
     * At most one dialog at a time: showLoading dismisses any existing one before creating
     * another.
     */
    private LoadingDialog waitingDialog = null;
    /**
     * Made visible when a payment link is handed to an external app; hidden again in onResume or
     * on the next ordinary navigation.
     */
    private ProgressBar progressBar;
    /**
     * Parsed from the address in onCreate and refreshView, then applied by initView once the views
     * exist.
     */
    private WebViewPositionBean mWebViewPositionBean = null;
    private String mSdkReturnUrl;
    /**
     * Set true in portrait and false in landscape by onConfigurationChanged; false until the first
     * orientation change.
     */
    private boolean isServicePage;
    /**
     * 防沉迷登录过期提示
     */
    public FrameLayout expiredView;
    /**
     * 防沉迷登录过期， 重新登陆按钮
     */
    public Button reLogin;


    /**
     * Inverse of toolbar visibility: true when the toolbar is hidden, and it decides which bundled
     * offline page an error load shows.
     */
    private boolean isNavigationBarShow;
    /**
     * Taken from the Intent and handed to the JSbridge constructor.
     */
    private String conflictMobileStr;
    /**
     * Web页面是否是支付页面
     */
    private boolean isPayCenter;
    /**
     * 是否是支付页面并且支付页面结束了 此时需要返回到游戏
     */
    private boolean isPayCenterEnd = false;
    /**
     * 是否由游戏打开 关闭时需要通知
     */
    private boolean isGameOpen;
    /**
     * Created once and kept, so a view rebuild reuses the same handler for the new bridge.
     */
    private WebManagerCenterHandler mHandler;

    /**
     * Must run after super.onCreate and before setContentView, since requestWindowFeature throws
     * once content is set. Cutout and system UI flags only exist from API 28; the fullscreen
     * window flag applies on all versions.
     */
    private void fullScreenAdaptor() {
        // 适配安卓9以后的 刘海屏和横竖屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // 隐藏导航栏
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // 全屏
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        // 设置全屏 用于隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏标题栏 请注意先后顺序, 此代码一定要在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Runs before goBack/goForward, so orientation and toolbar match the target page before it
     * loads. Example: size 3, current index 2, back targets index 1, and that URL becomes
     * mLoadUrlStr for later refresh or rotation.
     */
    private void getBackForwardUrl(WebView webview, boolean isBack) {
        try {
            WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
            if (mWebBackForwardList == null || mWebBackForwardList.getSize() == 0) {
                return;
            }
            int currentIndex = mWebBackForwardList.getCurrentIndex();
            // Records the target address so refresh or rotation reloads the page being navigated
            // to.
            mLoadUrlStr = mWebBackForwardList.getItemAtIndex(isBack ? currentIndex - 1 : currentIndex + 1).getUrl();
            LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + mLoadUrlStr);
            LogUtils.e("EDF", "mLoadUrlStr currentIndex =" + currentIndex + " backForwardListSize=" + mWebBackForwardList.getSize());
            WebHistoryItem webHistoryItem;
            if (isBack) {
                // 退回到首页时按初始地址的显示方式设置
                if (1 == currentIndex && isServicePage && !TextUtils.isEmpty(mStartLoadUrl) && mStartLoadUrl.contains("display_mode")) {
                    mLoadUrlStr = mStartLoadUrl;
                    setWebViewPosition(AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr));
                    return;
                }
                webHistoryItem = mWebBackForwardList.getItemAtIndex(currentIndex - 1);
            } else {
                webHistoryItem = mWebBackForwardList.getItemAtIndex(currentIndex + 1);
            }
            if (webHistoryItem != null) {
                String url = webHistoryItem.getUrl();
                LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + url);
                // Entries without display_mode keep the current orientation and toolbar layout.
                if (url.contains("display_mode")) {
                    WebViewPositionBean webViewPositionBean = AndroidSystemUtils.setDisplayModeValue(url);
                    setWebViewPosition(webViewPositionBean);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged; navigation still proceeds with the layout left
            // unchanged.
            LogUtils.e(e, "EDF", "test log");
        }
    }


    /**
     * Builds the Uri[] answer for onShowFileChooser. Example: a multi-select returns two ClipData
     * items and no data string, giving an array of 2. If a data string is present, it replaces the
     * ClipData result with a one-element array. A cancel or a null Intent answers null, meaning no
     * file was chosen.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so the next onShowFileChooser does not find this callback still pending.
        mUploadCallbackAboveL = null;
    }

    /**
     * 协议界面点击上报
     */
    private void point() {
        // Nothing is reported unless both agreement URLs are configured; the event depends on
        // which one the start URL equals exactly.
        if (TextUtils.isEmpty(Global.userAgreementUrl) || TextUtils.isEmpty(Global.userPrivacyAgreementUrl)) {
            LogUtils.e("协议地址下发为null");
            return;
        }
        if (Global.userAgreementUrl.equals(mStartLoadUrl)) {
            CommonUtils.doPointClickData(mActivity, "15_001_click", null, String.valueOf(Global.USER_ID));
        } else if (Global.userPrivacyAgreementUrl.equals(mStartLoadUrl)) {
            CommonUtils.doPointClickData(mActivity, "14_001_click", null, String.valueOf(Global.USER_ID));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The pay center keeps its page on rotation; every other page is rebuilt and records
        // portrait as a service page.
        super.onConfigurationChanged(newConfig);
        //支付中心不随屏幕方向刷新
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isPayCenter) {
            isServicePage = true;
            refreshView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isPayCenter) {
            isServicePage = false;
            refreshView();
        }
    }

    /**
     * 清空WebView后重新加载布局，并按当前地址设置显示方式
     */
    private void refreshView() {
        // Blanks and clears the old WebView before the layout is inflated again, which creates a
        // new DWebView.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
        }
        setContentView(findLayoutId("edf_ui_common_webview"));
        LogUtils.e("EDF", "onConfigurationChanged mLoadUrlStr=" + mLoadUrlStr);
        // Uses mLoadUrlStr rather than the start URL, so the rebuilt view reloads the page the
        // user was on, with its own display mode.
        mWebViewPositionBean = AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr);
        initView();
        initData();
    }

    /**
     * 回到游戏
     */
    private void returnToGame() {
        // With no network, a toast is shown and the activity finishes. Otherwise the page's own
        // returnToGame() script function is invoked.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            mActivity.finish();
            return;
        }
        if (mWebView != null) {
            try {
                LogUtils.e("returnToGame javascript:" + "returnToGame()");
                mWebView.loadUrl("javascript:" + "returnToGame()");
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
        }
    }

    /**
     * 设置WebView的位置
     *
     * @param webViewPositionBean WebView位置信息
     */
    private void setWebViewPosition(WebViewPositionBean webViewPositionBean) {
        // A null bean changes nothing, which happens when the address has no parsable display
        // mode.
        if (webViewPositionBean == null) {
            return;
        }
        // On API 26 exactly, only SCREEN_ORIENTATION_BEHIND is requested, whatever the bean says.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            // Example: gameScreenOrientation 0 with Global.GAME_SCREEN_ORIENTATION 2 gives sensor
            // landscape. A nonzero value with screenOrientation 1 gives portrait, and any other
            // screenOrientation gives landscape. Unknown global values leave the orientation
            // untouched.
            if (webViewPositionBean.getGameScreenOrientation() == 0) {
                switch (Global.GAME_SCREEN_ORIENTATION) {
                    case 0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
                        break;
                    case 1:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            } else {
                if (1 == webViewPositionBean.getScreenOrientation()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        // On the call from onCreate the views are not found yet, so only the orientation is
        // applied; initView calls again after inflation to place the toolbar.
        if (mWebUtilsBarLl == null) {
            return;
        }
        // A flag value of 1 shows the toolbar; every other value hides it.
        if (1 == webViewPositionBean.getWebUtilsBarVisible()) {
            mWebUtilsBarLl.setVisibility(View.VISIBLE);
            isNavigationBarShow = false;
        } else {
            mWebUtilsBarLl.setVisibility(View.GONE);
            isNavigationBarShow = true;
        }
        RelativeLayout.LayoutParams mWebUtilsBarLlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams mWebViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Position 0 pins the toolbar to the top with the WebView below it; any other value pins
        // it to the bottom with the WebView above. addRule with 0 removes the opposite anchor, so
        // the two placements never combine.
        if (webViewPositionBean.getWebUtilsBarPosition() == 0) {
            mWebUtilsBarLlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mWebUtilsBarLlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mWebViewLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            mWebViewLayoutParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(mActivity, "login_user_web_ll"));
        } else {
            mWebUtilsBarLlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            mWebUtilsBarLlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mWebViewLayoutParams.addRule(RelativeLayout.BELOW, 0);
            mWebViewLayoutParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(mActivity, "login_user_web_ll"));
        }
        mWebUtilsBarLl.setLayoutParams(mWebUtilsBarLlLayoutParams);
        mWebView.setLayoutParams(mWebViewLayoutParams);
    }

    /**
     * 设置WebView 加载的URL
     */
    private void setWebviewLoadUrl() {
        // When offline, only a toast is shown; the current page stays as it is.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + mLoadUrlStr);
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            showLoading();
            String loadUrl = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                loadUrl = mLoadUrlStr + "" + "?" + params;
            }
            WebviewTool.webviewLoadUrlInHandler(mWebView, loadUrl);
        } else {
            // With no address, a bundled local page is shown instead; the about:blank load comes
            // first.
            mWebView.loadUrl("about:blank");
            mWebView.loadUrl("file:///android_asset/local_edf/index.html");
        }
    }

    /**
     * 设置WebView的选项设置
     */
    private void settingWebview() {
        // Order matters: the bridge and both clients are installed before setWebviewLoadUrl runs
        // last, so the first page load already sees them.
        WebSettings webSettings = mWebView.getSettings();
        //1.设置JS交互
        webSettings.setJavaScriptEnabled(true);
        //2. 设置WebView字体大小
        webSettings.setTextZoom(100);
        //设置扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //3 支持缩放（适配到当前屏幕）
        webSettings.setSupportZoom(true);
        //4. 支持内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //5. 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        //6.允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //新增jsb调用方法
        if (mHandler == null) {
            mHandler = new WebManagerCenterHandler(this);
        }
        // Real-name status comes from Global.sRealNameInfo and is overridden by
        // Constant.REAL_NAME_STATE when that is non-empty; with no info, an empty status is
        // passed.
        String status = "";
        if (Global.sRealNameInfo != null) {
            status = Global.sRealNameInfo.getRealNameStatus();
            if (!TextUtils.isEmpty(Constant.REAL_NAME_STATE)) {
                status = Constant.REAL_NAME_STATE;
            }
            LogUtils.i("EDF", "实名认证状态：" + status);
            mJSbridge = new JSbridge(this, mWebView, this, String.valueOf(Global.USER_ID), status, mHandler, conflictMobileStr);
        } else {
            mJSbridge = new JSbridge(this, mWebView, this, String.valueOf(Global.USER_ID), "", mHandler, conflictMobileStr);
        }

        //注册供H5调用的JS对象
        mWebView.addJavascriptObject(mJSbridge, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup, connect and timeout failures swap in a bundled page: index2
                // when the toolbar is hidden, index otherwise. Other errors leave the WebView's
                // own handling.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");
                    if (isNavigationBarShow) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                if (url.contains("payType%3D6")) {
                    try {
                        mSdkReturnUrl = URLDecoder.decode(AndroidSystemUtils.urlSplit(url, "returnurl"), "UTF-8");
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "test log");
                    }
                }
                //判断是否到了支付结束页
                if (url.contains("/pay/end.html")) {
                    isPayCenterEnd = true;
                } else {
                    isPayCenterEnd = false;
                }
                //微信、支付宝等客户端的链接交给外部应用处理
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("oaps://")) {

                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        if (url.startsWith("weixin://")) {
                            ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "pay_no_client")));
                        }
                    }
                    if (url.startsWith("alipays://") && !TextUtils.isEmpty(mSdkReturnUrl)) {
                        LogUtils.d("sdkReturnUrl== " + mSdkReturnUrl);
                        WebviewTool.webviewLoadUrlInHandler(view, mSdkReturnUrl);
                    }
                } else if (url.contains("https://wx.tenpay.com")) {
                    // Pages on this host are loaded with the current referer as their Referer
                    // header.
                    Map<String, String> extraHeaders = new HashMap<>();
                    LogUtils.d("referer=" + referer);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                } else {
                    // Hides the bar when the URL starts with the referer or the bar is visible, so
                    // after an ordinary navigation the bar is always gone.
                    if ((!TextUtils.isEmpty(referer) && url.startsWith(referer))
                            || progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    //外部链接用外部浏览器打开
                    if ("1".equals(GUtils.getOutsideState(url))) {
                        try {
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            Uri mUri = Uri.parse(url);
                            mIntent.setData(mUri);
                            mActivity.startActivity(mIntent);
                            return true;
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "EDF Exception");
                        }
                    } else if ("2".equals(GUtils.getOutsideState(url))) {
                        try {
                            //外部浏览器打开并关闭当前页面
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            Uri mUri = Uri.parse(url);
                            mIntent.setData(mUri);
                            mActivity.startActivity(mIntent);
                            mActivity.finish();
                            return true;
                        } catch (Exception e) {
                            LogUtils.e(e, "EDF", "EDF Exception");
                        }
                    } else if (url.contains("display_mode")) {
                        LogUtils.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        mLoadUrlStr = url;
                        WebViewPositionBean webViewPositionBean = AndroidSystemUtils.setDisplayModeValue(url);
                        setWebViewPosition(webViewPositionBean);
                    } else {
                        mLoadUrlStr = url;
                    }
                    WebviewTool.webviewLoadUrlInHandler(view, url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new EdfWebChromeClient());
        setWebviewLoadUrl();
    }

    /**
     * Reached directly, or from onRequestPermissionsResult after a grant, which is why the params
     * are kept in a field. Below API 21 and without saved params, nothing opens.
     */
    private void showFileChooser() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mFileChooserParams != null) {
            Intent intent = null;
            intent = mFileChooserParams.createIntent();
            try {
                WebManagerCenterActivity.this.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
            } catch (ActivityNotFoundException e) {
                // When no app can pick files, the pending callback is cleared and a toast is
                // shown.
                mUploadCallbackAboveL = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * WebView 加载完成，或者显示进度条的界面
     */
    public class EdfWebChromeClient extends WebChromeClient {

        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // These overloads carry no @Override because older WebView versions call them by name.
            // All three store the single-Uri callback and open an image chooser with the shared
            // request code.
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebManagerCenterActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebManagerCenterActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadCallbackBelow = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebManagerCenterActivity.this.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a finished load updates the icons, switching to grey when back or forward is
            // unavailable, and it closes the dialog opened by setWebviewLoadUrl.
            if (newProgress == 100) {
                if (view.canGoBack()) {
                    mWebBackIv.setImageResource(findDrawableId("web_back"));
                } else {
                    mWebBackIv.setImageResource(findDrawableId("web_back_grey"));
                }

                if (view.canGoForward()) {
                    mWebForwardIv.setImageResource(findDrawableId("web_forward"));
                } else {
                    mWebForwardIv.setImageResource(findDrawableId("web_forward_grey"));
                }
                //Web加载百分比为100 关闭加载小菊花
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Any previous request still waiting is answered with null first, so the WebView is
            // not left holding it.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            mUploadCallbackAboveL = filePathCallback;
            mFileChooserParams = fileChooserParams;
            if (mActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 获取用户第一次申请存储权限的标记
                boolean notFirstRequestPermission = SharedPreferencesUtils.getBooleanValueFormXML(mActivity, "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION");
                if (!DevUtil.checkPermission(WebManagerCenterActivity.this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 如果不是第一次申请存储权限 并且 已点击过不再提醒就再也不执行存储权限申请逻辑，需要去应用程序里手动打开
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(WebManagerCenterActivity.this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && notFirstRequestPermission) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                        ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_ask_no_more"));
                    } else {
                        ActivityCompat.requestPermissions(WebManagerCenterActivity.this.mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Global.WB_REQUEST_ALBUM_CODE);
                    }
                } else {
                    showFileChooser();
                }
            } else {
                showFileChooser();
            }
            // Returning true means this code owns the callback and must answer it on every path.
            return true;
        }
    }

    /**
     * Sends the JSON to the page under "bindPhone"; mJSbridge only exists once settingWebview has
     * run.
     */
    public void callHandler(JSONObject jsonObject) throws JSONException {
        mJSbridge.returnString("bindPhone", jsonObject);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽系统返回按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData() {
        //防沉迷
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                if (bean == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // 1 已实名 0 未实名
                    String realNameStatus = bean.getRealNameStatus();
                    if (TextUtils.isEmpty(realNameStatus)) {
                        if (!TextUtils.isEmpty(bean.getRealNameId())) {
                            jsonObject.put("status", 1);
                        } else {
                            jsonObject.put("status", 0);
                        }
                    } else if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
                        jsonObject.put("status", 1);
                    } else {
                        jsonObject.put("status", 0);
                    }

                    LogUtils.i("EDF", "jsonObject==" + jsonObject.toString());
                    mJSbridge.returnString("gotoAuthRealNameAuth", jsonObject);
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        });
    }

    @Override
    public void initView() {
        mWebView = (DWebView) findViewId("login_user_web_webview");
        mWebUtilsBarLl = (LinearLayout) findViewId("login_user_web_ll");
        progressBar = (ProgressBar) findViewId("login_user_web_progressbar");
        mWebBackIv = (ImageView) findViewId("login_user_web_back");
        mWebBackIv.setOnClickListener(this);
        mWebForwardIv = (ImageView) findViewId("login_user_web_forward");
        mWebForwardIv.setOnClickListener(this);
        mWebRefreshIv = (ImageView) findViewId("login_user_web_refresh");
        mWebRefreshIv.setOnClickListener(this);
        mWebBackGameLl = (LinearLayout) findViewId("login_user_web_back_game");
        mWebBackGameLl.setOnClickListener(this);
        expiredView = findViewById(GetResUtils.getId(this, "addiction_tokenExpired"));
        reLogin = findViewById(GetResUtils.getId(this, "addiction_reLogin"));
        reLogin.setOnClickListener(this);
        setWebViewPosition(mWebViewPositionBean);
        //webView 相关设置
        settingWebview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (FILE_CHOOSER_RESULT_CODE == requestCode) {
            if (null == mUploadCallbackBelow && null == mUploadCallbackAboveL) {
                return;
            }
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (null != mUploadCallbackAboveL) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (null != mUploadCallbackBelow) {
                mUploadCallbackBelow.onReceiveValue(result);
                mUploadCallbackBelow = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mWebBackGameLl) {
            LogUtils.i("EDF", "WebManagerCenterActivity  mWebBackGameLl isPayCenter:"+ isPayCenter+",isPayChannelSelected:"+ Global.isPayChannelSelected);
            if (isPayCenter&&!Global.isPayChannelSelected) {
                PaymentTipsDialog paymentTipsDialog = new PaymentTipsDialog(mActivity, new PrivacyCheckDialog.ConfirmListener() {

                    @Override
                    public void onConfirmClick() {
                        PayManager.getInstance().payCallbackHandler(getApplicationContext(), 0);
                        Global.isPayChannelSelected = false;
                        finish();

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                paymentTipsDialog.show();
                return;
            } else {
                // finish() does not return from this method, so the notification below still runs
                // while the activity is closing.
                Global.isPayChannelSelected = false;
                finish();
            }
            LogUtils.e("isPayCenterEnd :" + isPayCenterEnd);
            // If the end page was reached, the page's returnToGame runs; otherwise a page opened
            // by the game reports its close to EdfSDKManager.
            if (isPayCenter && isPayCenterEnd) {
                returnToGame();
            } else {
                if (isGameOpen) {
                    EdfSDKManager.getInstance().closeWebViewSuccess();
                }
            }
            return;
        }
        if (v == mWebBackIv) {
            //可后退时先按上一页地址设置显示方式再后退
            if (mWebView.canGoBack()) {
                getBackForwardUrl(mWebView, true);
                mWebView.goBack();
            }
            point();
        } else if (v == mWebForwardIv) {
            if (mWebView.canGoForward()) {
                getBackForwardUrl(mWebView, false);
                mWebView.goForward();
            }
            point();
        } else if (v == mWebRefreshIv) {
            // Reloads mLoadUrlStr with params appended again, not the WebView's own reload.
            setWebviewLoadUrl();
            point();
        } else if (v == reLogin) {
            // Reports 206 to PayManager and hides the expired-login overlay.
            PayManager.getInstance().payCallbackHandler(getApplicationContext(), 206);
            expiredView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreenAdaptor();
        mActivity = this;
        Global.sWebManagerCenterActivity = this;
        mStartLoadUrl = mLoadUrlStr = getIntent().getStringExtra("loadUrl");
        conflictMobileStr = getIntent().getStringExtra("conflictMobile");
        //附加在加载地址后的参数
        params = getIntent().getStringExtra("data");
        isPayCenter = getIntent().getBooleanExtra("isPay", false);
        isGameOpen = getIntent().getBooleanExtra("isGameOpen", false);
        mWebViewPositionBean = AndroidSystemUtils.setDisplayModeValue(mLoadUrlStr);
        setWebViewPosition(mWebViewPositionBean);
        reference = new WeakReference<>(this);
        setContentView(findLayoutId("edf_ui_common_webview"));
        initView();
        initData();
        LogUtils.e("EDF", "WebActivityName==" + this.getClass().getName());
        // Applied to the activity only after its content view is set.
        AndroidBug5497Workaround.assistActivity(mActivity);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy and then nulled, so later calls
        // that check it skip it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        super.onDestroy();
        // Global references and the pay-channel flag are reset so a stale activity or selection is
        // not seen afterwards.
        Global.sWebManagerCenterActivity = null;
        Global.isPayChannelSelected = false;
        LogUtils.e("=========onDestroy ========= ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant reopens the chooser with the saved params. A denial answers the pending callback
        // with null, records the denial for the next check in onShowFileChooser, and shows a
        // toast.
        if (Global.WB_REQUEST_ALBUM_CODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && null != mActivity) {
                LogUtils.i("EDF", "已获取写入权限");
                showFileChooser();
            } else {
                if (null != mActivity && null != mUploadCallbackAboveL) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    // 保存用户取消了存储权限申请
                    SharedPreferencesUtils.saveValueToXML(mActivity, "EDF_AGREEMENT_FILE", "EDF_NOT_FIRST_REQUEST_PERMISSION", true);
                    ToastUtils.show(mActivity, GetResUtils.getString(mActivity, "not_authorized_write_tips"));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        // Also hides the progress bar shown while an external payment app was in front;
        // progressBar is set in initView during onCreate.
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("=========onStop ========= ");
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


    /**
     * The new value only affects later navigations: the Referer header for wx.tenpay.com and the
     * progress-bar check.
     */
    public void setRefererUrl(String refererUrl) {
        LogUtils.i("EDF_SDK", "setRefererUrl from H5 = " + refererUrl);
        this.referer = refererUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void showLoading() {
        cancelLoading();
        if (null != mActivity) {
            waitingDialog = new LoadingDialog(mActivity);
            waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    @Override
    public void updateNoticeView(int noticeType) {
        if (null == mActivity) {
            LogUtils.i("EDF", "updateNoticeView mActivity is null");
            return;
        }
        if (ErrorCode.TOKEN_INVALID_CODE == noticeType) {
            GUtils.updateViewState(mActivity, expiredView, View.VISIBLE);
        } else {
            GUtils.updateViewState(mActivity, expiredView, View.GONE);
        }
        if (1102 == noticeType) {
            if (mWebBackIv != null && mWebForwardIv != null) {
                GUtils.updateViewState(mActivity, mWebBackIv, View.VISIBLE);
                GUtils.updateViewState(mActivity, mWebForwardIv, View.VISIBLE);
            }
        } else if (1103 == noticeType) {
            if (mWebBackIv != null && mWebForwardIv != null) {
                GUtils.updateViewState(mActivity, mWebBackIv, View.GONE);
                GUtils.updateViewState(mActivity, mWebForwardIv, View.GONE);
            }
        }
    }
}
