/*
 * Hosts the login UI in one activity that also receives WeChat SDK callbacks and "param" deep
 * links. onCreate first handles a deep link, restarting the app if there is no payload or the SDK
 * is not initialized. It then closes on WeChat share callbacks and lets WeChatLogin process an
 * auth callback, which may finish it through onResp. Only after that does it inflate the layout,
 * register with LoginViewManager and push the first login view. LoginViewManager keeps the stack
 * of views inside container and calls the public visibility toggles here. Privacy consent lives in
 * isPrivacyCheck, kept in step with the checkbox. finish always deregisters the activity from
 * LoginViewManager.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.thirdparty.QQLogin;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.thirdparty.XJLeagueLogin;
import com.torrevan.logic.login.ui.dialog.QrCodeDialog;
import com.torrevan.logic.login.ui.view.LoginItemView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.util.ThirdBindHelper;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.point.utils.GUtils;
import com.torrevan.plugin.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class LoginContainerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        IWXAPIEventHandler {

    /**
     * Path appended to the host returned by AssetsUtils.getHost in setErrorOk. It ends with
     * "appid=", so the value that follows must be appended by the callee.
     */
    public static final String ACCESSTOKENURL = "/sns/oauth2/access_token?appid=";

    public LinearLayout container;

    public LinearLayout ll_base;

    public RelativeLayout ll_title;

    public ImageView iv_back;

    public ImageView iv_close;

    public LinearLayout ll_type;

    public LinearLayout ll_privacy;

    public ImageView iv_logo;

    public ImageView iv_switch_qrcode;

    /**
     * Mirrors the privacy checkbox and is updated by onCheckedChanged and by taps on ll_checkbox.
     * getPrivacyCheck ignores it when the agreement is hidden.
     */
    public boolean isPrivacyCheck;

    public CheckBox cb_privacy;
    public TextView tv_privacy_user;

    public TextView tv_privacy_privacy;
    public TextView tv_sdk_version;

    public TextView tv_need_help;

    public LinearLayout ll_checkbox;

    /**
     * Read from the intent extra. When true, the close button is made invisible.
     */
    public boolean isHideCloseButton;

    /**
     * JSON from the "bindPhone" extra. When non-empty, the activity is in the phone-binding flow:
     * the login-type row and the QR switch are hidden, closing skips the game's failure callback,
     * and judgeBindPhoneView reads its type.
     */
    private String jsonBindPhone;

    /**
     * Payload of the deep link's "param" query. When it is set, it also overrides the initial
     * login type with SDKInitManager.sLoginType.
     */
    private String paramsStr;

    /**
     * Tap counter for tv_sdk_version. A tap within interval ms of the previous one increments
     * count; a slower tap resets it to 0.
     */
    private long interval=500;
    private int count=0;
    private long firstTime=0L;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because requestWindowFeature must precede content being set.
        fullScreenAdaptor();
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            LogUtils.i("EDF", "onCreate uri===" + uri.toString());
            paramsStr = uri.getQueryParameter("param");
            // Without a payload or an initialized SDK, the deep link cannot be served. The
            // activity closes and the app's launch activity is restarted in a new task.
            if (TextUtils.isEmpty(paramsStr) || !SDKInitManager.isSdkInit) {
                finish();
                restartApp(this);
                return;
            }
            xjLeagueLogin(paramsStr);
        }

        // Share results reach this activity as well but need no login work, so it closes at once.
        boolean isWechatShare = splitWechatShare(getIntent());
        if (isWechatShare) {
            finish();
            return;
        }

        // If the intent is a WeChat auth response, handleIntent calls onResp synchronously, and
        // onResp may call finish(). The isFinishing check then stops the UI from being built.
        WeChatLogin.getInstance().initWeChatLogin(this, getIntent(), this);
        if (isFinishing()) { // 微信授权回调已处理，登录界面仍是下层的容器
            return;
        }
        TapTapLogin.getInstance().init(this);
        OPPOLoginAndPay.getInstance().init(this);

        setContentView(GetResUtils.getLayoutId(this, "edf_login_container"));
        container = findViewById(GetResUtils.getId(this, "edf_login_container"));
        initView();
        LoginViewManager.getInstance().setContainer(this);
        Logger.e("EDF", "ActivityName==" + this.getClass().getName());
        // When a WXEntryActivity subclass is recreated from saved state, LoginViewManager's
        // recovery path runs instead of pushing a fresh view.
        if (this.getClass().getName().contains("WXEntryActivity") && savedInstanceState != null) {
            LoginViewManager.getInstance().handleUnNormalLogin();
        } else {
            int loginType = getIntent().getIntExtra("loginType", LoginType.MOBILE_CODE_LOGIN_TYPE);
            jsonBindPhone = getIntent().getStringExtra("bindPhone");
            LogUtils.e("EDF", "jsonBinPhone== " + jsonBindPhone + ",loginType== " + loginType);
            //是否隐藏关闭按钮
            isHideCloseButton = getIntent().getBooleanExtra("isHideCloseButton", false);
            if (!TextUtils.isEmpty(jsonBindPhone)) {
                goneTail(View.GONE);
                iv_switch_qrcode.setVisibility(View.INVISIBLE);
            }
            if (isHideCloseButton) {
                iv_close.setVisibility(View.INVISIBLE);
            }
            // On recreation, the type comes from the top of the view stack rather than from the
            // intent. A deep-link payload overrides both.
            if (savedInstanceState != null) {
                loginType = LoginViewManager.getInstance().getTopLoginType();
            }

            if (!TextUtils.isEmpty(paramsStr)) {
                loginType = SDKInitManager.sLoginType;
            }
            // Login type 9 hides the base layout before its view is pushed.
            if (9 == loginType) {
                goneBaseContainer(View.INVISIBLE);
            }
            LoginViewManager.getInstance().addView(loginType, jsonBindPhone);
        }
        GUtils.setWebViewUA(this);
        // The QR dialog opens automatically only when the scan switch is on and the activity is
        // not in the binding flow.
        if ("1".equals(Global.h5ScanCodeSwitch) && TextUtils.isEmpty(jsonBindPhone)) {
            QrCodeDialog.show(getFragmentManager());
        }

    }

    /**
     * 开启控制台
     */
    private void clickSdkVersionOpenPanel(){
        // Example with interval 500 ms: the first tap resets count to 0 because firstTime starts
        // at 0. The sixth quick tap brings count to 5 and shows the version text. The eleventh
        // quick tap reaches 10 and, if ConstantUtils.isDebugPanel is set, clears the text, resets
        // count and opens DebugPanelActivity.
        long cur = System.currentTimeMillis();
        if (cur - firstTime <= interval) {
            count = count + 1;
        } else {
            count = 0;
        }

        firstTime = cur;
        if (count==5){
            tv_sdk_version.setText("v1.35.9");
        }
        if (count >= 10 && ConstantUtils.isDebugPanel) {
            count = 0;
            tv_sdk_version.setText("");
            Intent intent = new Intent(this, DebugPanelActivity.class);
            startActivity(intent);
        }
    }
    /**
     * 刘海屏支持
     */
    private void fullScreenAdaptor() {
        // On Android 9 and later, content may extend into the short-edge display cutout, and the
        // status and navigation bars are hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView() {
        ll_base = findViewById(GetResUtils.getId(this, "edf_login_base_ll"));

        ll_title = findViewById(GetResUtils.getId(this, "edf_login_title"));

        iv_back = findViewById(GetResUtils.getId(this, "edf_login_title_back"));

        iv_close = findViewById(GetResUtils.getId(this, "edf_login_title_close"));

        iv_logo = findViewById(GetResUtils.getId(this, "edf_login_title_logo"));

        iv_switch_qrcode = findViewById(GetResUtils.getId(this, "edf_login_switch_qrcode_img"));

        ll_type = findViewById(GetResUtils.getId(this, "edf_login_tail_type"));

        ll_privacy = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy"));

        cb_privacy = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_check"));

        tv_privacy_user = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_user"));

        tv_privacy_privacy = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_privacy"));

        cb_privacy.setOnCheckedChangeListener(this);
        tv_privacy_user.setOnClickListener(this);
        tv_privacy_privacy.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_switch_qrcode.setOnClickListener(this);

        ll_checkbox = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_ll"));
        ll_checkbox.setOnClickListener(this);


        // If SDK init failed, this shows a toast and returns early. Login items and the Global
        // settings are not applied, and tv_sdk_version and tv_need_help stay null, which
        // invisibleNeedHelpTv guards against.
        if (!SDKInitManager.isSdkInit) {
            ToastUtils.show(this, GetResUtils.getString(this, "sdk_init_fail_tips"));
            return;
        }
        LoginItemView.getInstance().setItemViews(ll_type, SDKInitManager.sLoginArrays);
        configGlobalFile();
        tv_sdk_version = findViewById(GetResUtils.getId(this, "edf_login_sdk_version"));
        tv_sdk_version.setOnClickListener(this);
        tv_need_help = findViewById(GetResUtils.getId(this, "edf_phone_login_need_help"));
        tv_need_help.setOnClickListener(this);
        if (AssetsUtils.getOpenEdition(this)) {
            tv_need_help.setVisibility(View.INVISIBLE);
        } else {
            tv_need_help.setVisibility(View.VISIBLE);
        }
        if ("1".equals(Global.h5ScanCodeSwitch)) {
            iv_switch_qrcode.setVisibility(View.VISIBLE);
        } else {
            iv_switch_qrcode.setVisibility(View.INVISIBLE);
        }
    }

    public void configGlobalFile() {
        // Applies the Global flags for agreement row, logo and initial checkbox state. setChecked
        // also fires onCheckedChanged, so isPrivacyCheck follows Global.clickAgreement.
        if (Global.isShowAgreement) {
            goneAllTail(View.VISIBLE);
        } else {
            goneAllTail(View.GONE);
        }
        if (Global.isShowLogo) {
            iv_logo.setVisibility(View.VISIBLE);
        } else {
            iv_logo.setVisibility(View.GONE);
        }
        cb_privacy.setChecked(Global.clickAgreement);
    }

    public void updatePrivacyCheck() {
        cb_privacy.setChecked(Global.clickAgreement);
    }

    public void invisibleLogo(int visible) {
        if (iv_logo != null) {
            iv_logo.setVisibility(visible);
        }
    }

    public void invisibleTitle(int visible) {
        ll_title.setVisibility(visible);
    }

    public void invisibleNeedHelpTv(int visible) {
        if (tv_need_help != null) {
            tv_need_help.setVisibility(visible);
        }
    }

    public void invisibleBack(int visible) {
        iv_back.setVisibility(visible);
    }

    public void goneTail(int gone) {
        ll_type.setVisibility(gone);
    }

    /**
     * The agreement flag wins: when Global.isShowAgreement is false, the row stays GONE whatever
     * is passed. For example, goneAllTail(View.VISIBLE) still hides it.
     */
    public void goneAllTail(int gone) {
        if (Global.isShowAgreement) {
            ll_privacy.setVisibility(gone);
        } else {
            ll_privacy.setVisibility(View.GONE);
        }
    }

    public void goneBaseContainer(int gone) {
        ll_base.setVisibility(gone);
    }
    public LinearLayout getContainer() {
        return container;
    }

    /**
     * When the agreement is not shown, consent counts as given, so login is never blocked by the
     * checkbox.
     */
    public boolean getPrivacyCheck() {
        if (Global.isShowAgreement) {
            return isPrivacyCheck;
        } else {
            return true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("EDF", "Container Activity onActivityResult code = " + requestCode);
        // Request code 1 is excluded here; every other result is forwarded to QQLogin.
        if (1 != requestCode) {
            QQLogin.getInstance().activityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the new state and reports a click event tagged with the current top login type.
        isPrivacyCheck = isChecked;
        LoginUtils.doClickPointUpdate(this, LoginViewManager.getInstance().getTopLoginType(),
                "CHECKBOXPRIVACY");
    }

    @Override
    public void onClick(View view) {
        // Pops the current view, then judgeBindPhoneView may push the binding view again.
        if (view == iv_back) {
            LoginUtils.doClickPointUpdate(this, LoginViewManager.getInstance().getTopLoginType(),
                    "BACK");
            LoginViewManager.getInstance().back();
            judgeBindPhoneView();
        } else if (view == iv_close) {
            // Close path: clears the tourist flag and reports the click. If a bind-phone callback
            // exists, only it is notified. Otherwise the game gets onFailure(-1) and the floating
            // view is hidden, but only outside the binding flow. The CP binding callback, if set,
            // separately gets -2. The view stack is then cleared.
            if (Global.isTouristLogin) {
                // 游客登录
                Global.isTouristLogin = false;
            }
            LoginUtils.doClickPointUpdate(this, LoginViewManager.getInstance().getTopLoginType(),
                    "CLOSE");
            if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
                LoginManager.getInstance().getBindPhoneCallBack().state();
            } else {
                if (LoginManager.getInstance().getIGameCallBack() != null && TextUtils.isEmpty(jsonBindPhone)) {
                    //失败的监听中取消登陆时应该隐藏球为启动阶段
                    DragonControllerView.getInstance(SDKInitManager.getMainActivity()).hideDragon();
                    LoginManager.getInstance().getIGameCallBack().onFailure(-1,
                            GetResUtils.getString(this, "login_failure"));
                }
            }

            if(LoginManager.getInstance().getBindPhoneCallBack2CP() != null){
                LoginManager.getInstance().getBindPhoneCallBack2CP().onFailure(-2,
                        getString(GetResUtils.getStringId(this,"edf_exit_cancel")));
            }
            LoginViewManager.getInstance().clear();

        } else if (view == tv_privacy_user) {
            LoginUtils.doClickPointUpdate(this, LoginViewManager.getInstance().getTopLoginType(),
                    "USERPRIVACY");
            LoginViewManager.getInstance().turnToWeb(Global.userAgreementUrl);
        } else if (view == tv_privacy_privacy) {
            LoginUtils.doClickPointUpdate(this, LoginViewManager.getInstance().getTopLoginType(),
                    "PRIVACYPOLICY");
            LoginViewManager.getInstance().turnToWeb(Global.userPrivacyAgreementUrl);
        } else if (view == tv_sdk_version) {
            clickSdkVersionOpenPanel();
        } else if (view == ll_checkbox) {
            if (isPrivacyCheck) {
                isPrivacyCheck = false;
                cb_privacy.setChecked(false);
            } else {
                isPrivacyCheck = true;
                cb_privacy.setChecked(true);
            }
        } else if (view == tv_need_help) {
            CaptchaLimitingManager.getInstance().toWebServer(this);
        } else if (view == iv_switch_qrcode) {
            //点击切换到二维码登陆
            QrCodeDialog.show(getFragmentManager());
        }
    }

    /**
     * setIntent makes later getIntent calls see the new intent. WeChat callbacks are handled
     * before any deep link. Unlike onCreate, there is no SDK-init check or restart here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChatLogin.getInstance().handleIntent(intent, this);

        Uri uri = intent.getData();
        if (uri != null) {
            LogUtils.i("EDF", "onNewIntent uri===" + uri.toString());
            String paramsStr = uri.getQueryParameter("param");
            if (!TextUtils.isEmpty(paramsStr)) {
                xjLeagueLogin(paramsStr);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("LoginContainerActivity  onReq =" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("baseResp==" + baseResp.errCode + "msg:" + baseResp.errStr);
        LogUtils.i("EDF","onResp type == " + baseResp.getType());
        // 1: 授权登录回调
        if(1 == baseResp.getType()){
            // Auth responses go to ThirdBindHelper first; if it consumes them, the activity
            // closes. Otherwise, cancel and deny are only logged and leave the activity open,
            // success goes to setErrorOk, and any other code shows an error tip.
            if (ThirdBindHelper.onWeChatResp(baseResp)) { // H5发起的微信绑定
                finish();
                return;
            }
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtils.i("EDF","用户取消或拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    setErrorOk(baseResp);
                    break;
                default:
                    ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_custom_error"), ErrorCode.THIRD_PARTY_CUSTOM_ERROR,
                            GetResUtils.getString(this, "login_third_party_failure"));
                    break;
            }

        }
    }

    /**
     * Reads the SDK's command-type extra from the bundle. The cast unboxes the stored Integer.
     */
    private boolean splitWechatShare(Intent data) {
        if (data == null) {
            return false;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return false;
        }
        LogUtils.i("EDF", "extraStr==" + extras.toString());
        Object wechatTypeObj = extras.get("_wxapi_command_type");
        int wechatType = -1;
        if (wechatTypeObj != null) {
            wechatType = (int) wechatTypeObj;
            LogUtils.i("EDF", "extraStr wechatType =" + wechatType);
            // 2: 分享到微信的回调
            if (2 == wechatType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The token exchange starts only for a SendAuth.Resp with a non-empty code and a matching
     * pending state. An empty code returns without finishing; every other path shows a tip if
     * needed and finishes.
     */
    private void setErrorOk(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
            // 获取用户信息
            String code = newResp.code;
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // verifyAuthState consumes the pending state, so a replayed response with the same
            // state fails here.
            if (WeChatLogin.getInstance().verifyAuthState(newResp.state)) {
                LoginHelper.getWeChatToken(this, code, AssetsUtils.getHost(this, "https://api.weixin.qq.com") + ACCESSTOKENURL);
            } else {
                ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                        GetResUtils.getString(this, "login_wechat_fail"));
            }
        } else {
            ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                    GetResUtils.getString(this, "login_wechat_fail"));
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.d("LoginContainerActivity finish");
        LoginViewManager.getInstance().removeContainer(this);
    }

    @Override
    public Resources getResources() {
        // Resource lookups are routed through DevUtil, paired with the context wrapping done in
        // attachBaseContext.
        return DevUtil.getResources(this, super.getResources());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }

    /**
     * If the binding JSON has type 14, the mobile-code login view is pushed again and the back
     * button, help text and QR switch are hidden. Parse failures are logged and ignored.
     */
    private void judgeBindPhoneView() {
        if (!TextUtils.isEmpty(jsonBindPhone)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonBindPhone);
                int type = jsonObject.optInt("type");
                if (14 == type) {
                    LoginViewManager.getInstance().addView(LoginType.MOBILE_CODE_LOGIN_TYPE, jsonBindPhone);
                    invisibleBack(View.GONE);
                    invisibleNeedHelpTv(View.GONE);
                    iv_switch_qrcode.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                LogUtils.e(e,"EDF","test log");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always swallowed, so navigation happens only through iv_back and
        // iv_close.
        int keyCodeResult = event.getKeyCode();
        if (KeyEvent.KEYCODE_BACK == keyCodeResult) {
            //禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relaunches the package's launch activity through makeRestartActivityTask, which clears the
     * existing task and starts it as the root.
     */
    private void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName restartApp = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(restartApp);
        context.startActivity(restartIntent);
    }

    /**
     * The payload is URL-safe Base64 of JSON whose "result" string is itself JSON with code, msg
     * and data. data is a further JSON string. When code is "200", nickname, userId, unionId and
     * token go to the server login. Otherwise msg is shown, or a generic message if msg is empty.
     * Any decode or parse exception also shows the generic message.
     */
    private void xjLeagueLogin(String paramsStr) {
        try {
            byte[] encode = paramsStr.getBytes(StandardCharsets.UTF_8);
            byte[] decode = Base64.decode(encode, Base64.URL_SAFE);
            // Decoded with the platform default charset, unlike the UTF-8 used for the input
            // bytes.
            String decodeStr = new String(decode);
            LogUtils.i("EDF", "xjLogin decodeStr length == " + decodeStr.length());
            JSONObject jsonObject = new JSONObject(decodeStr);
            String result = jsonObject.optString("result");

            JSONObject resJsonObj = new JSONObject(result);

            String code = resJsonObj.optString("code");
            String msg = resJsonObj.optString("msg");

            if ("200".equals(code)) {
                String dataStr = resJsonObj.optString("data");
                JSONObject dataJsonObj = new JSONObject(dataStr);
                String nickName = dataJsonObj.optString("nickname");
                String userId = dataJsonObj.optString("userId");
                String unionId = dataJsonObj.optString("unionId");
                String token = dataJsonObj.optString("token");
                XJLeagueLogin.getInstance().xjLeagueLoginServer(this, nickName, userId, unionId, token);
            } else if(!TextUtils.isEmpty(msg)){
                ToastUtils.show(this, msg);
            } else {
                ToastUtils.show(this, GetResUtils.getString(this, "login_xj_league_exception"));
            }
        } catch (Exception e) {
            ToastUtils.show(this, GetResUtils.getString(this, "login_xj_league_exception"));
            LogUtils.e(e,"EDF","test log");
        }
    }
}
