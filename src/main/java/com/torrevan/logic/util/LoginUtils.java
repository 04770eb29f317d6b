/*
 * Holds static helpers for the login screens and for finishing a login. It checks account and
 * password input with toasts, limits repeated clicks, counts failed logins, and maps a page type
 * plus a button name to an analytics event id. It also toggles password masking and filters the
 * configured login types by what the device supports. setLoginResult checks a server login
 * response, stores the account locally and then calls setLoginResultBean. That method fills the
 * shared Global fields before the analytics calls and the game callback read them. The only state
 * kept in this class is the last accepted click time.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DouYinUtils;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.torrevan.logic.login.thirdparty.OPPOLoginAndPay;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.oppo.OppoPointUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * Time in milliseconds of the last accepted click, shared by every caller; starting at 0 lets
     * the first call pass.
     */
    private static long lastClick = 0;

    /**
     * Returns true and records the time only when more than 1000 ms have passed since the last
     * accepted click, so true means "go ahead". Rejected calls do not move the window. With an
     * accepted click at t=0, calls at 600 and 1000 return false and a call at 1001 returns true.
     */
    public static boolean isFastClick() {//防止快速点击
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    /**
     * Shows the server error tip, then adds one to the "loginFailCount" counter. Once
     * LimitDialogUtils reports too many failures, it opens the help dialog with the code as text.
     * The counter is reset in setLoginResultBean, but only when a game callback is registered.
     */
    public static void onFailed(Context context, int code, String message) {
        ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), code, message);
        LimitDialogUtils.recordFail(SDKInitManager.getActivity(), "loginFailCount");
        if (LimitDialogUtils.isFailMore(SDKInitManager.getActivity(), "loginFailCount")) {
            LimitDialogUtils.showLogFailHelpDialog(SDKInitManager.getActivity(), "loginFailCount", String.valueOf(code));
        }
    }

    /**
     * Multiplies dp by the screen density, adds 0.5 and truncates to int to round to the nearest
     * pixel, then widens back to float. For example, 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.0, which becomes 28.
     */
    public static float Dip2Px(Activity context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Marks a stored account as logged out by rewriting it with an empty token while keeping its
     * name, id, login type, privacy flag and last login time; a null account is ignored.
     */
    public static void setDbAccountInvalid(Context mContext, DBHelper.SdkAccount sdkAccount) {
        if (sdkAccount == null) {
            return;
        }

        AccountHelper.updateAccount(mContext,
                sdkAccount.userName,
                sdkAccount.userId,
                "",
                sdkAccount.loginType,
                sdkAccount.isAgreementPrivacy,
                sdkAccount.lastLoginTime);
    }

    /**
     * 校验账号密码输入，不通过时弹出提示
     *
     * @param needConfirm 是否需要校验确认密码
     */
    public static boolean accountPsdCheck(Context context, String account, String password, boolean needConfirm, String confirmPassword) {
        // Runs before any toast is shown, so that on the affected devices the keyboard is hidden
        // first.
        doHuaWeiToastCovered(context);
        // Checks run in order: empty fields, username format, password format, password match,
        // then network. The first failure shows its own toast and returns false, so the network is
        // only checked for valid input.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || (needConfirm && TextUtils.isEmpty(confirmPassword))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
            return false;
        }
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkUsername(account, context))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips")));
            return false;
        }
        // The confirm password is format-checked only when needConfirm is set, and both format
        // failures share one toast.
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(password, context))
                || (needConfirm && !InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(confirmPassword, context)))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
            return false;
        }
        if (needConfirm && !password.equals(confirmPassword)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips")));
            return false;
        }
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }
        return true;
    }

    //TODO 临时处理华为手机EditText输入时Toast残留问题
    public static void doHuaWeiToastCovered(Context context) {
        // Acts only when the manufacturer string equals "huawei" in any case, the context is an
        // Activity, and the focused view is an EditText. Its input type must be exactly
        // text+password or text+visible-password, because any extra flag makes the equality test
        // fail.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (context instanceof Activity) {
                View view = (((Activity) context).getWindow().getDecorView()).findFocus();
                if (view instanceof EditText) {
                    EditText et = (EditText) view;
                    if (et.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) || et.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * Looks up a class by its fully qualified name with Class.forName, which also initializes it.
     * It returns null for a null name or when the lookup throws an Exception, which is logged.
     * Errors such as LinkageError are not caught.
     */
    public static Class<?> getClass(String className) {
        if (className == null) {
            return null;
        }
        Class<?> aClass = null;
        try {
            aClass = Class.forName(className);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "getClass Exception");
        }
        return aClass;
    }

    /**
     * Masks the middle four digits of each run of eleven digits, so "13812345678" becomes
     * "138****5678". Shorter runs are left unchanged, and a null mobile throws
     * NullPointerException.
     */
    public static String replacePhoneNum(String mobile) {
        String regex = "(\\d{3})\\d{4}(\\d{4})";
        return mobile.replaceAll(regex, "$1****$2");

    }

    /**
     * Wraps the hint in a 14dp absolute-size span covering the whole text (true means the size is
     * in dip), so the hint keeps that size whatever the field's text size is. It is then copied
     * into an immutable SpannedString.
     */
    public static void setEtHintSize(EditText et, String hint) {
        SpannableString s = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(s);
        et.setHint(spannedString);
    }

    /**
     * Builds the "last login" prefix, a space, and a relative time picked by elapsed milliseconds.
     * Integer division truncates, so 90 minutes shows as 1 plus the hours-ago text. A lastTime in
     * the future gives a negative difference and lands in "just a moment ago".
     */
    public static String getLastLoginTimeText(Context mContext, long lastTime) {
        long timeDifference = System.currentTimeMillis() - lastTime;
        String lastLogin = mContext.getString(GetResUtils.getStringId(mContext, "edf_last_login"));
        StringBuilder loginTipsTimeText = new StringBuilder();
        loginTipsTimeText.append(lastLogin).append(" ");
        // The bucket limits are 60,000 ms, 3,600,000 ms, 86,400,000 ms and 604,800,000 ms; even
        // the last product fits in an int without overflow.
        if (timeDifference < 1000 * 60) {
            loginTipsTimeText.append(mContext.getString(GetResUtils.getStringId(mContext, "edf_just_a_moment_ago")));
        } else if (timeDifference < 1000 * 60 * 60) {
            String s = timeDifference / (1000 * 60) + mContext.getString(GetResUtils.getStringId(mContext, "edf_minutes_ago"));
            loginTipsTimeText.append(s);
        } else if (timeDifference < 1000 * 60 * 60 * 24) {
            String s = timeDifference / (1000 * 60 * 60) + mContext.getString(GetResUtils.getStringId(mContext, "edf_hours_ago"));
            //一天内显示:2 hours ago
            loginTipsTimeText.append(s);
        } else if (timeDifference < 1000 * 60 * 60 * 24 * 7) {
            //一星期内显示:5 days ago
            String s = timeDifference / (1000 * 60 * 60 * 24) + mContext.getString(GetResUtils.getStringId(mContext, "edf_days_ago"));
            loginTipsTimeText.append(s);
        } else {
            //一星期以外显示日期
            SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(GetResUtils.getStringId(mContext, "edf_time_format")));
            loginTipsTimeText.append(dateFormat.format(new Date(lastTime)));
        }
        return loginTipsTimeText.toString();
    }


    /**
     * 点击数据打点
     *
     * @param context   上下文
     * @param pageType  页面类型
     * @param eventName 点击事件名字
     */
    public static void doClickPointUpdate(Context context, int pageType, String eventName) {
        String eventId = "";
        switch (pageType){
            case LoginType.ONE_KEY_MOBILE_LOGIN_TYPE:
                eventId = getOneKeyEventName(eventName);
                break;
            case LoginType.MOBILE_CODE_LOGIN_TYPE:
                eventId = getMobileCodeEventName(eventName);
                break;
            case LoginType.ACCOUNT_PSD_LOGIN_TYPE:
                eventId = getAccountPsdEventName(eventName);
                break;
            case LoginType.SELECT_OTHER_LOGIN_TYPE:
                eventId = getOtherLoginEventName(eventName);
                break;
            case LoginType.REGISTER_TYPE:
                eventId = getAccountSignUpEventName(eventName);
                break;
            case LoginType.MOBILE_CHECK_CODE_LOGIN_TYPE:
                eventId = getCheckCodeLoginEventName(eventName);
                break;
            case LoginType.HISTORY_ACCOUNT_LOGIN_TYPE:
                eventId = getHistoryAccountEventName(eventName);
                break;
            // On this page only CLOSE is tracked, and it reuses the register page's close id.
            case LoginType.COMMONSTATEVIEW:
                if ("CLOSE".equals(eventName)) {
                    eventId = "7_010_click";
                }
                break;

        }
        if (TextUtils.isEmpty(eventId)){
            return;
        }
        // Sends with the current Global.USER_ID, which setLoginResultBean sets after a successful
        // login.
        CommonUtils.doPointClickData(context,eventId,null, String.valueOf(Global.USER_ID));
    }

    /**
     * Each mapper switches on the name string, so a null eventName throws NullPointerException,
     * and unknown names return an empty id.
     */
    private static String getOneKeyEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "ONE_KEY":
                eventId = "1_001_click";
                break;
            case "MOBILE":
                eventId = "1_002_click";
                break;
            case "WECHAT":
                eventId = "1_004_click";
                break;
            case "QQ":
                eventId = "1_005_click";
                break;
            case "CUSTOMER":
                eventId = "1_006_click";
                break;
            case "VISITOR":
                eventId = "1_007_click";
                break;
            case "OTHER":
                eventId = "1_008_click";
                break;
            // On the one-key page, the privacy checkbox and the privacy policy share one id, and
            // so do BACK and CLOSE.
            case "CHECKBOXPRIVACY":
            case "PRIVACYPOLICY":
                eventId = "1_009_click";
                break;
            case "USERPRIVACY":
                eventId = "1_010_click";
                break;
            case "BACK":
            case "CLOSE":
                eventId = "1_011_click";
                break;

        }
        return eventId;
    }

    /**
     * ONE_KEY on this page sends "4_006_click", the same id that the other-login page sends for
     * ONE_KEY and MOBILE.
     */
    private static String getMobileCodeEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "ONE_KEY":
                eventId = "4_006_click";
                break;
            case "MOBILE":
                eventId = "2_003_click";
                break;
            case "WECHAT":
                eventId = "2_005_click";
                break;
            case "QQ":
                eventId = "2_006_click";
                break;
            case "CUSTOMER":
                eventId = "2_007_click";
                break;
            case "VISITOR":
                eventId = "2_008_click";
                break;
            case "OTHER":
                eventId = "2_009_click";
                break;
            case "CHECKBOXPRIVACY":
                eventId = "2_010_click";
                break;
            case "USERPRIVACY":
                eventId = "2_011_click";
                break;
            case "PRIVACYPOLICY":
                eventId = "2_012_click";
                break;
            case "CLOSE":
                eventId = "2_013_click";
                break;
            case "BACK":
                eventId = "2_001_click";
                break;

        }
        return eventId;
    }

    /**
     * MOBILE and ONE_KEY share one id on the account-password page.
     */
    private static String getAccountPsdEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "MOBILE":
            case "ONE_KEY":
                eventId = "6_017_click";
                break;
            case "WECHAT":
                eventId = "6_013_click";
                break;
            case "QQ":
                eventId = "6_014_click";
                break;
            case "CUSTOMER":
                eventId = "6_006_click";
                break;
            case "VISITOR":
                eventId = "6_016_click";
                break;
            case "OTHER":
                eventId = "6_018_click";
                break;
            case "CHECKBOXPRIVACY":
                eventId = "6_009_click";
                break;
            case "USERPRIVACY":
                eventId = "6_010_click";
                break;
            case "PRIVACYPOLICY":
                eventId = "6_011_click";
                break;
            case "CLOSE":
                eventId = "6_002_click";
                break;
            case "BACK":
                eventId = "6_001_click";
                break;

        }
        return eventId;
    }

    /**
     * The other-login page has no privacy entries, so privacy clicks on it send nothing.
     */
    private static String getOtherLoginEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "ONE_KEY":
                eventId = "4_006_click";
                break;
            case "MOBILE":
                eventId = "4_006_click";
                break;
            case "WECHAT":
                eventId = "4_002_click";
                break;
            case "QQ":
                eventId = "4_003_click";
                break;
            case "CUSTOMER":
                eventId = "4_004_click";
                break;
            case "VISITOR":
                eventId = "4_005_click";
                break;
            case "CLOSE":
                eventId = "4_008_click";
                break;
            case "BACK":
                eventId = "4_007_click";
                break;

        }
        return eventId;
    }

    /**
     * The register page tracks only the privacy controls and the navigation buttons.
     */
    private static String getAccountSignUpEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "USERPRIVACY":
                eventId = "7_007_click";
                break;
            case "PRIVACYPOLICY":
                eventId = "7_008_click";
                break;
            case "CLOSE":
                eventId = "7_010_click";
                break;
            case "BACK":
                eventId = "7_009_click";
                break;
            case "CHECKBOXPRIVACY":
                eventId = "7_006_click";
                break;

        }
        return eventId;
    }

    /**
     * The check-code page tracks only CLOSE and BACK.
     */
    private static String getCheckCodeLoginEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "CLOSE":
                eventId = "3_002_click";
                break;
            case "BACK":
                eventId = "3_001_click";
                break;

        }
        return eventId;
    }

    /**
     * BACK has no entry here, so a back click on the history page is not recorded.
     */
    private static String getHistoryAccountEventName(String eventName) {
        String eventId = "";
        switch (eventName) {
            case "CHECKBOXPRIVACY":
                eventId = "13_007_click";
                break;
            case "USERPRIVACY":
                eventId = "13_005_click";
                break;
            case "PRIVACYPOLICY":
                eventId = "13_006_click";
                break;
            case "CLOSE":
                eventId = "13_008_click";
                break;

        }
        return eventId;
    }

    /**
     * When visible is true, it shows plain text and sets the "login_password_invisible" icon; when
     * false, it masks the text and sets the "login_password_visible" icon. Both branches send the
     * same event for the page: "6_005_click" for pageType 0 and "7_003_click" for pageType 1.
     * Other page types send nothing.
     */
    public static void setPsdVisibility(Context context, boolean visible, EditText mEtInputPassword, ImageView imgEyeOnPassword,int pageType) {
        if (visible) {
            //转变为明文
            if (pageType==0){
                CommonUtils.doPointClickData(context,"6_005_click",null, String.valueOf(Global.USER_ID));
            }else if (1 == pageType){
                CommonUtils.doPointClickData(context,"7_003_click",null, String.valueOf(Global.USER_ID));
            }
            mEtInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            //图片切换
            imgEyeOnPassword.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        } else {
            //转变为密文
            if (pageType==0){
                CommonUtils.doPointClickData(context,"6_005_click",null, String.valueOf(Global.USER_ID));
            }else if (1 == pageType){
                CommonUtils.doPointClickData(context,"7_003_click",null, String.valueOf(Global.USER_ID));
            }
            mEtInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            //图片切换
            imgEyeOnPassword.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        }
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; portrait, square and undefined all return false.
     */
    public static boolean isLandscape(Context context) {
        int mOrientation = context.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Does nothing unless the context is a WebManagerCenterActivity. In that case it passes
     * {"status": status} to that activity's callHandler. With org.json a null status leaves the
     * object empty, and a JSONException is only logged.
     */
    public static void callWebBindPhoneState(Context context,String status){

        if (context instanceof WebManagerCenterActivity){
            try {
                JSONObject js=new JSONObject();
                js.put("status",status);
                ((WebManagerCenterActivity) context).callHandler(js);
            } catch (JSONException e) {
                LogUtils.e(e, "EDF", "test log");
            }
        }
    }
    
    
    /**
     * Stops silently on a null response, an empty token, a token that is blank after trimming, or
     * a userId of 0. Login types 19 and 20 skip the local account save but still finish the login.
     * The saved record has the privacy flag set to false, and the globals later receive the
     * untrimmed token.
     */
    public static void setLoginResult(String accountStr , int loginType , AccountPsdLoginBean accountPsdLoginBean){
        if (accountPsdLoginBean == null) {
            return;
        }
        if (TextUtils.isEmpty(accountPsdLoginBean.getUserToken())) {
            return;
        }
        LogUtils.i("EDF", "accountStr == " + accountStr);
        String token = accountPsdLoginBean.getUserToken().trim();
        long userId = accountPsdLoginBean.getUserId();
        long login_time = accountPsdLoginBean.getLoginTime();
        if (!TextUtils.isEmpty(token) && 0 != userId) {
          
            if (19 != loginType && 20 != loginType) {
                try {
                    // A failed save is caught and logged, so the globals, analytics and game
                    // callback still run.
                    AccountHelper.updateAccount(SDKInitManager.getAppContext(), accountStr, userId, token, loginType, false, login_time);
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
            setLoginResultBean(accountStr, accountPsdLoginBean, loginType);
        }
    }

   /**
    * Copies the response into a LoginResult and writes the Global fields first, because the
    * analytics calls and the callback below read Global.USER_ID, userMobile and tokenLoginState.
    * It then sends register and login events, clears the login views, enables auto login and
    * notifies the game.
    */
   private static void  setLoginResultBean( String accountStr , AccountPsdLoginBean accountPsdLoginBean,int loginType){
        LoginResult loginResult = new LoginResult();
        loginResult.setSign(accountPsdLoginBean.getSign());
        loginResult.setUserId(accountPsdLoginBean.getUserId());
        loginResult.setTimestamp(accountPsdLoginBean.getLoginTime());
        loginResult.setMobile(accountPsdLoginBean.getMobile());
        loginResult.setContactBindMobile(accountPsdLoginBean.getContactBindMobile());
        loginResult.setNewProductUser(accountPsdLoginBean.isNewProductUser());
        loginResult.setToken(accountPsdLoginBean.getUserToken());
        loginResult.setLoginType(LoginType.getLoginType(loginType));

        Global.USER_TOKEN = accountPsdLoginBean.getUserToken();
        Global.sRealNameInfo = accountPsdLoginBean.getRealNameInfo();
        Global.USER_ID = accountPsdLoginBean.getUserId();
        // Inverts the agreement flag: a user who has not agreed is shown the privacy terms again.
        Global.isShowPrivacyAgain = !accountPsdLoginBean.isAgreeAgreement();
        Global.userMobile = accountPsdLoginBean.getMobile();
        Global.userId = String.valueOf(accountPsdLoginBean.getUserId());
        Global.userName =accountStr;
        Global.activeStatus = accountPsdLoginBean.getActiveStatus();
        Global.floatViewConfig = accountPsdLoginBean.getBuoy();

        // 全局参数 token、uuid
        CaptchaLimitingManager.getInstance().initParams(accountPsdLoginBean.getUserToken(), accountPsdLoginBean.getUserId());
        // When the device id map is null, Constant.USERID and the analytics user data are not
        // updated for this login.
        HashMap<String, String> msaDeviceIdMap = MSADeviceIdUtil.getInstance().getMSADeviceId();
        if (null != msaDeviceIdMap) {
            String oaid = msaDeviceIdMap.get("MSA_OAID");
            LogUtils.i("EDF", "Point setUserData==" + loginResult.userId + ",mobile=" + loginResult.mobile + ",oaid=" + oaid);
            Constant.USERID = String.valueOf(loginResult.userId);
            Point.setUserData(String.valueOf(loginResult.userId), String.valueOf(loginResult.userId), "", loginResult.mobile, oaid);
        }

        // The register event channel is "taptap" for login type 17, "oppo" for 18 and "phone" for
        // every other type.
        if (accountPsdLoginBean.isNewProductUser()) {
            //新用户注册打点，17:taptap 18:oppo
            if (loginType == 17) {
                CommonUtils.sdkRegisterV2(SDKInitManager.getAppContext(), "taptap");
            } else if (loginType == 18) {
                CommonUtils.sdkRegisterV2(SDKInitManager.getAppContext(), "oppo");
            } else {
                CommonUtils.sdkRegisterV2(SDKInitManager.getAppContext(), "phone");
            }
            DouYinUtils.getInstance().onAccountRegister(String.valueOf(Global.USER_ID));
        }
        //登录打点
        DouYinUtils.getInstance().onAccountLogin(String.valueOf(Global.USER_ID));
        CommonUtils.sdkLoginV2(SDKInitManager.getAppContext(), String.valueOf(Global.USER_ID), null, null, Global.userMobile, LoginType.getLoginType(loginType), Global.tokenLoginState);
        LoginViewManager.getInstance().clear();
        Global.isAutoLogin = true;

        if (OPPOLoginAndPay.getInstance().isSupportOppoPlugin()) {
            OppoPointUtils.mUserId = Global.userId;
        }
        // The failure counter is cleared only when a game callback exists, so without one the
        // count from onFailed carries over.
        if (LoginManager.getInstance().getIGameCallBack() != null) {
            //清除登录失败次数
            LimitDialogUtils.resetFailCount(SDKInitManager.getActivity(), "loginFailCount");
            LoginManager.getInstance().getIGameCallBack().onSuccess(loginResult);
        }
        // The final SLS event records the login type name and whether this was a token auto login.
        String loginTypeString = LoginType.getLoginType(loginType);
        HashMap<String,Object> loginKeysMap = new HashMap<>();
        loginKeysMap.put("login_type",loginTypeString);
        loginKeysMap.put("auto_login", Global.tokenLoginState);
        AliSLS.aliYunSls_loginServerSuccess(SDKInitManager.getAppContext(),loginKeysMap);
   }

    /**
     * Splits the configured string on literal "|" and keeps names in their order, duplicates
     * included. Six names are always kept, ONE_KEY only with a SIM card, OPPO only on the OPPO
     * brand check, and TAP_TAP only when supported. Unknown and empty names are dropped. For
     * example, "MOBILE|ONE_KEY|FOO" with no SIM gives ["MOBILE"], and a null input throws
     * NullPointerException.
     */
    public static String[] getLoginTypes(Context context,String loginTypes) {
        String[] split = loginTypes.split("\\|");
        List<String> types = new ArrayList<>();
        for (String s : split) {
            if (s.equals("MOBILE") || s.equals("CUSTOMER") || s.equals("XJ_LEAGUE")
                    || s.equals("WECHAT") || s.equals("QQ") || s.equals("VISITOR")) {
                types.add(s);
            } else if (s.equals("ONE_KEY")){
                if (AndroidSystemUtils.hasSimCard(context)){
                    types.add(s);
                }
            } else if (s.equals("OPPO")) {
                if (OPPOLoginAndPay.getInstance().isOppoOwnBrand(context)){
                    types.add(s);
                }
            } else if (s.equals("TAP_TAP")) {
                if (TapTapLogin.getInstance().isSupport()){
                    types.add(s);
                }
            }
        }
        return types.toArray(new String[0]);
    }
}
